/*
 * Shows styled confirm dialogs built from one layout, either with two buttons or with only the
 * right button. Their windows are 80% of the display width. Two static fields tie calls together:
 * the dialog shown last, which setCancelable changes, and one confirm callback, which every
 * dialog's right button reads when clicked.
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

public class DialogUtil {
    /**
     * Holds the dialog from the latest show call and is null before the first one, so
     * setCancelable must be called after a show method.
     */
    static Dialog dialog;
    /**
     * One callback serves every dialog and is never cleared after use, so it stays in force until
     * setConfirmCallback replaces it, possibly with null.
     */
    private static ConfirmCallback callback;
    public interface ConfirmCallback{
        public void onConfirm();
    }

    /**
     * Changes both the back-key and outside-touch behaviour of the dialog shown last only.
     */
    public static void setCancelable(boolean cancel){
        dialog.setCancelable(cancel);
        dialog.setCanceledOnTouchOutside(cancel);
    }
    public static void setConfirmCallback(ConfirmCallback callback){
        DialogUtil.callback=callback;
    }
    /**
     * btn1 labels the left button, which only closes the dialog; btn2 labels the right button,
     * which closes it and then runs the confirm callback.
     */
    public static void showFinishDialog(Context context,String btn1,String btn2,String content){
        View view= LayoutInflater.from(context).inflate(R.layout.layout_finish_dialog,null);
        TextView btn_1=(TextView)view.findViewById(R.id.left_btn);
        btn_1.setText(btn1);
        TextView cotent_tv=(TextView)view.findViewById(R.id.content_tv);
        cotent_tv.setText(content);
        TextView btn_2=(TextView)view.findViewById(R.id.right_btn);
        btn_2.setText(btn2);
        // The listeners capture this local final dialog, so each button closes its own dialog even
        // after a later show call replaces the static field.
        final Dialog dialog=new Dialog(context,R.style.style_dialog);
        DialogUtil.dialog=dialog;
        // requestWindowFeature must come before setContentView, or Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); //去除标题
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true); // 设置点击屏幕其他位置关闭对话框
        Window dialogWindow =dialog.getWindow();
        Display d = (dialogWindow.getWindowManager().getDefaultDisplay()); // 获取屏幕宽、高用

        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
//        将属性设置给窗体
        lp.width=(int)(d.getWidth()*0.80f);
        // The width is 80% of the display width; for example a 1080 px display gives an 864 px
        // dialog.
        dialogWindow.setAttributes(lp);
        dialog.show();
        btn_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog!=null&&dialog.isShowing()){
                    dialog.dismiss();

                }
            }
        });
        // The callback is read when the button is clicked, so setting it after the dialog is shown
        // still works; the dialog is closed before the callback runs.
        btn_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog!=null){
                    dialog.dismiss();

                }
                if (callback!=null){
                    callback.onConfirm();
                }
            }
        });
    }

    public static void showSingleButtonDialog(Context context,String btn2,String content){
        View view= LayoutInflater.from(context).inflate(R.layout.layout_finish_dialog,null);
        TextView btn_1=(TextView)view.findViewById(R.id.left_btn);
        // GONE hides the left button and takes it out of the layout, so only the confirm button
        // can be clicked.
        btn_1.setVisibility(View.GONE);
        TextView cotent_tv=(TextView)view.findViewById(R.id.content_tv);
        cotent_tv.setText(content);
        TextView btn_2=(TextView)view.findViewById(R.id.right_btn);
        btn_2.setText(btn2);
        final Dialog dialog=new Dialog(context,R.style.style_dialog);
        DialogUtil.dialog=dialog;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); //去除标题
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true); // 设置点击屏幕其他位置关闭对话框
        Window dialogWindow =dialog.getWindow();
        Display d = (dialogWindow.getWindowManager().getDefaultDisplay()); // 获取屏幕宽、高用

        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
//        将属性设置给窗体
        lp.width=(int)(d.getWidth()*0.80f);
        dialogWindow.setAttributes(lp);
        dialog.show();
        // The right button acts as in showFinishDialog: it closes this dialog, then runs the
        // shared callback if one is set.
        btn_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog!=null){
                    dialog.dismiss();

                }
                if (callback!=null){
                    callback.onConfirm();
                }
            }
        });
    }

}
