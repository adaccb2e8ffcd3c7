package app.log.bridge;

import android.util.Log;

/**
 * Routes log calls to an installable sink, and to android.util.Log when no sink is set.
 */
public class LogDelegate {
    /**
     * The field is volatile so a sink set on one thread is seen by loggers on another.
     */
    private static volatile LogSink sink;

    public interface LogSink {
        boolean isLoggable(String str, int i);

        void println(int i, String str, String str2);
    }

    /**
     * Null removes the sink, so calls go to android.util.Log again.
     */
    public static void setSink(LogSink logSink) {
        sink = logSink;
    }

    public static boolean isLoggable(String str, int i) {
        // The field is read once into a local so the null check and the call use the same sink
        // even if it changes meanwhile.
        LogSink logSink = sink;
        return logSink != null ? logSink.isLoggable(str, i) : Log.isLoggable(str, i);
    }

    /**
     * Priority 6 is the android.util.Log ERROR level.
     */
    public static void error(String str, String str2) {
        println(6, str, str2);
    }

    private static void println(int i, String str, String str2) {
        LogSink logSink = sink;
        if (logSink != null) {
            logSink.println(i, str, str2);
        } else {
            Log.println(i, str, str2);
        }
    }
}
