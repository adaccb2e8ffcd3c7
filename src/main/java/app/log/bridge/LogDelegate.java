/*
 * Sends log-level checks and log lines to a replaceable LogSink, or to android.util.Log while no
 * sink is set. Each call copies the volatile field into a local once, so a concurrent setSink
 * can't switch targets between the null test and the call that follows it.
 */
package app.log.bridge;

import android.util.Log;

public class LogDelegate {
    private static volatile LogSink sink;

    public interface LogSink {
        boolean isLoggable(String tag, int priority);

        void println(int priority, String tag, String msg);
    }

    /**
     * Null removes the sink, so calls go to android.util.Log again.
     */
    public static void setSink(LogSink logSink) {
        sink = logSink;
    }

    public static boolean isLoggable(String tag, int priority) {
        LogSink logSink = sink;
        return logSink != null ? logSink.isLoggable(tag, priority) : Log.isLoggable(tag, priority);
    }

    public static void error(String tag, String msg) {
        println(Log.ERROR, tag, msg);
    }

    private static void println(int priority, String tag, String msg) {
        LogSink logSink = sink;
        if (logSink != null) {
            logSink.println(priority, tag, msg);
        } else {
            Log.println(priority, tag, msg);
        }
    }
}
