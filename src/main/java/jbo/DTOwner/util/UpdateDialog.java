/*
 * Shows an update prompt in a dialog 80% as wide as the display. showUpdateDialog inflates the
 * layout, fills the title, content and button texts, and keeps the new Dialog in a field. Both
 * buttons pass that dialog to the listener and never dismiss it themselves. setCancelable acts on
 * the stored dialog, so it has to be called after showUpdateDialog.
 */
package jbo.DTOwner.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import jbo.DTOwner.R;

/**
 * 版本更新对话框
 */
public class UpdateDialog {
    private Dialog dialog;
    private ButtonClickListener buttonListener;

    public interface ButtonClickListener {
        void onLeftClick(Dialog dialog);

        void onRightClick(Dialog dialog);
    }

    public void setButtonListener(ButtonClickListener listener) {
        this.buttonListener = listener;
    }

    public void setCancelable(boolean cancel) {
        // Also covers taps outside the dialog, so false keeps it up until a button handler closes
        // it.
        dialog.setCancelable(cancel);
        dialog.setCanceledOnTouchOutside(cancel);
    }

    /**
     * @param isForce "1" 强制更新，只留右边的按钮
     */
    public void showUpdateDialog(String isForce, Context context, String content, String title,
                                 String leftText, String rightText) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_update_dialog, null);
        TextView titleTv = (TextView) view.findViewById(R.id.update_title_tv);
        titleTv.setText(title);
        TextView contentTv = (TextView) view.findViewById(R.id.update_content_tv);
        contentTv.setText(content);
        TextView leftBtn = (TextView) view.findViewById(R.id.update_left_btn);
        leftBtn.setText(leftText);
        TextView rightBtn = (TextView) view.findViewById(R.id.update_right_btn);
        rightBtn.setText(rightText);
        // Any other value, null included, keeps both buttons.
        if ("1".equals(isForce)) {
            leftBtn.setVisibility(View.GONE);
        }
        dialog = new Dialog(context, R.style.style_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); //去除标题
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        Display d = dialogWindow.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // A display 1080 pixels wide, for example, gives a dialog 864 pixels wide.
        lp.width = (int) (d.getWidth() * 0.80f);
        dialogWindow.setAttributes(lp);
        dialog.show();
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the button is clicked, so it may be set after the
                // dialog is shown; with none set, clicks do nothing.
                if (buttonListener != null) {
                    buttonListener.onLeftClick(dialog);
                }
            }
        });
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonListener != null) {
                    buttonListener.onRightClick(dialog);
                }
            }
        });
    }
}
