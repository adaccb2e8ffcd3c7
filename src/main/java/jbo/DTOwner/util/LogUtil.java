/*
 * Thin wrappers over android.util.Log: logError uses the fixed tag DTOwner, the rest take the
 * caller's tag.
 */
package jbo.DTOwner.util;

import android.util.Log;

// 日志工具：应用内唯一的日志入口
public class LogUtil {

    private static final String TAG = "DTOwner";

    public static void logError(String msg) {
        // String.valueOf turns a null message into "null", since Log rejects null messages.
        Log.e(TAG, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg, Throwable e) {
        Log.e(tag, String.valueOf(msg), e);
    }
}
