/*
 * Logging for the wheel picker, all sent through LogUtil.log under the tag WheelPicker.
 */
package jbo.chuck.wheelpackerview.library.util;

import jbo.DTOwner.util.LogUtil;

/**
 * 滚轮选择器的日志
 */
public class WheelLog {
    private static final String TAG = "WheelPicker";

    public static void log(String msg) {
        LogUtil.log(TAG, msg);
    }
}
