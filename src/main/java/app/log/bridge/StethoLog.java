/*
 * Writes error lines under the fixed tag "stetho" through LogDelegate, formatting with Locale.US
 * so the text doesn't vary with the device locale.
 */
package app.log.bridge;

import android.util.Log;

import java.util.Locale;

public class StethoLog {
    public static void error(String msg) {
        // ERROR passes isLoggable without the sink being asked, so this check never blocks a line.
        if (isLoggable(Log.ERROR)) {
            LogDelegate.error("stetho", msg);
        }
    }

    private static String format(String format, Object... args) {
        return String.format(Locale.US, format, args);
    }

    // Warnings (5) and errors (6) are always loggable.
    public static boolean isLoggable(int priority) {
        return priority == Log.WARN || priority == Log.ERROR || LogDelegate.isLoggable("stetho", priority);
    }

    public static void errorFormat(String format, Object... args) {
        error(format(format, args));
    }
}
