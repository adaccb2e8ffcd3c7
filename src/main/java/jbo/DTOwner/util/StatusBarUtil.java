/*
 * Switches the status bar icons between dark and light. enableDarkIcon picks a type from the
 * running Android version, and callers pass that type to enableDarkIconByType or
 * clearDarkIconByType, which do nothing for TYPE_NONE.
 */
package jbo.DTOwner.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;

// 状态栏深色图标
public class StatusBarUtil {

    public static final int TYPE_NONE = 0;
    public static final int TYPE_ANDROID_M = 1;

    /** Returns the way this device can show dark status bar icons. */
    public static int enableDarkIcon(Activity activity) {
        // The activity is not read; API level 23 (M) or later gives TYPE_ANDROID_M.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? TYPE_ANDROID_M : TYPE_NONE;
    }

    public static void enableDarkIconByType(Activity activity, int type) {
        if (type == TYPE_ANDROID_M) {
            View decor = activity.getWindow().getDecorView();
            // The OR sets only the light-status-bar bit and keeps every other UI flag already set.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public static void clearDarkIconByType(Activity activity, int type) {
        if (type == TYPE_ANDROID_M) {
            View decor = activity.getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
