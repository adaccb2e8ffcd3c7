/*
 * Hides the soft keyboard for an activity, using the window token of its decor view.
 */
package jbo.DTOwner.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtil {

    /**
     * 隐藏输入法键盘
     */
    public static void hideKeyboard(Activity activity) {
        // A null activity is a no-op rather than an error.
        if (activity == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // peekDecorView returns null until the window's decor exists, and then there is no
        // keyboard to hide.
        View view = activity.getWindow().peekDecorView();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


}
