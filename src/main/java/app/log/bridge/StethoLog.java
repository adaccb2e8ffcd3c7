package app.log.bridge;

import java.util.Locale;

/**
 * Logging helpers that always use the tag "stetho".
 */
public class StethoLog {
    public static void error(String str) {
        // This test always passes, because isLoggable returns true for 6 whatever the delegate
        // says.
        if (isLoggable(6)) {
            LogDelegate.error("stetho", str);
        }
    }

    private static String format(String str, Object... objArr) {
        // Locale.US keeps number and date formatting stable across device locales. A mismatched
        // pattern throws from String.format.
        return String.format(Locale.US, str, objArr);
    }

    // Warnings (5) and errors (6) are always loggable.
    public static boolean isLoggable(int i) {
        return i == 5 || i == 6 || LogDelegate.isLoggable("stetho", i);
    }

    /**
     * The message is formatted before error checks the level.
     */
    public static void errorFormat(String str, Object... objArr) {
        error(format(str, objArr));
    }
}
