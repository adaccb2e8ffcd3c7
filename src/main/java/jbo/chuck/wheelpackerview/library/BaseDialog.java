/*
 * Dialog that opens at the bottom of the screen across its full width, with a helper to inflate
 * layouts using its context.
 */
package jbo.chuck.wheelpackerview.library;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import jbo.DTOwner.R;

/**
 * 从屏幕底部弹出、占满宽度的对话框
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context, R.style.style_dialog);
        Window window = getWindow();
        // Gravity and layout are set on the window in the constructor, so every subclass opens in
        // that place and at that width.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    protected View inflate(int layoutId, ViewGroup root) {
        return LayoutInflater.from(getContext()).inflate(layoutId, root);
    }
}
