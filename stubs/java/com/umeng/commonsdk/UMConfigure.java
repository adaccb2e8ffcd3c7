/*
 * Stand-in for the Umeng analytics SDK (an analytics service, not rebuilt): init only records
 * that analytics was started, so the app's "skip until initialised" checks work.
 */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static boolean isInit;

    public static void init(Context context, int deviceType, String pushSecret) {
        isInit = true;
    }
}
