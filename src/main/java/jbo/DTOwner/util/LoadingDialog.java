/*
 * A dialog showing only a spinner; outside taps don't close it, though the back key still can.
 */
package jbo.DTOwner.util;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import jbo.DTOwner.R;

// 网络请求等待框
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.style_dialog);
        setContentView(new ProgressBar(context));
        setCanceledOnTouchOutside(false);
    }
}
