/*
 * Turns two back presses into an app exit. The first press shows a toast and records the time; a
 * second press within 1500 ms finishes every tracked activity and ends the process.
 */
package jbo.DTOwner.manager;

import android.content.Context;
import android.widget.Toast;

import jbo.DTOwner.R;

// 退出逻辑处理器：第一次按下返回键显示提示，第二次关闭App
public class ExitHandler {
    private long lastBackPressTime = 0;

    public void handleBackPress(Context context) {
        if (System.currentTimeMillis() - lastBackPressTime > 1500) {
            Toast.makeText(context, context.getString(R.string.Press_again_to_exit), Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            // 清理所有 Activity 并关闭应用
            ActivityStack.getInstance().exitApp();
            System.exit(0);
        }
    }
}
