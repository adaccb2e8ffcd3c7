/*
 * Shows a titleless dialog that lists dictionary entries and hands the tapped entry's name and
 * value to a callback. showDialog inflates a list layout and binds the items through
 * DicListAdapter. It then builds a new Dialog that closes on an outside touch, sizes it to 80% of
 * the screen width and shows it. A row tap calls the callback and then dismisses the dialog.
 * setItemListener must be called before any row is tapped, because the click handler calls the
 * callback directly.
 */
package jbo.DTOwner.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

import jbo.DTOwner.R;
import jbo.DTOwner.model.DicBean;
import jbo.DTOwner.view.adapter.DicListAdapter;

/**
 * 字典项下拉选择框
 */
public class AccountPickerDialog {
    private Context context;
    private AccountPickerCallback itemListener;
    /**
     * Replaced on every showDialog call; a row tap dismisses whichever dialog this field holds at
     * that moment.
     */
    private Dialog dialog;
    public interface AccountPickerCallback{
        void onItemSelected(String itemName,String itemValue);
    }

    public AccountPickerDialog(Context mCtx) {
        this.context = mCtx;
    }

    public void setItemListener(AccountPickerCallback callback){
        this.itemListener = callback;
    }

    public void showDialog(final List<DicBean.Data> items){
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_list_selecter, null);
        ListView lv = (ListView) view.findViewById(R.id.lv_list);
        lv.setAdapter(new DicListAdapter(context,items));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes straight into items, the same list given to the adapter, so row
                // order and list order match.
                itemListener.onItemSelected(items.get(position).getDicItemName(),items.get(position).getDicItemValue());
                dialog.dismiss();
            }
        });
        dialog = new Dialog(context, R.style.style_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        Window dlgWindow = dialog.getWindow();
        // 获得窗口管理器
        WindowManager wm = dlgWindow.getWindowManager();
        Display d = wm.getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams lp = dlgWindow.getAttributes(); // 获取对话框当前的参数值
        // For example, a display 1080 px wide gives a dialog 864 px wide.
        lp.width = (int) (d.getWidth() * 0.8f); // 宽度设置为屏幕的0.8
        dlgWindow.setAttributes(lp);
        dialog.show();
    }


}
