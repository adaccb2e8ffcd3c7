/*
 * Single-wheel picker dialog on BaseDialog. The constructor inflates the layout, finds the
 * confirm, cancel and title views and the wheel container, and binds the buttons. setItems must
 * come before confirm is pressed, since only setItems looks up and fills wheelView. Confirm passes
 * the wheel's current position to the listener and dismisses, and cancel only dismisses. The style
 * setters go through wheelIds, which holds one id, and apply the style to each wheel found in the
 * container.
 */
package jbo.DTOwner.view.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import jbo.DTOwner.R;
import jbo.chuck.wheelpackerview.library.WheelItemView;
import jbo.chuck.wheelpackerview.library.adapter.WheelItemAdapter;
import jbo.chuck.wheelpackerview.library.model.WheelItem;
import jbo.chuck.wheelpackerview.library.util.WheelLog;
import jbo.chuck.wheelpackerview.library.BaseDialog;
import jbo.chuck.wheelpackerview.library.listener.OnPositionSelectListener;

/**
 * 单列滚轮选择Dialog
 */
public class WheelPickerDialog extends BaseDialog {
    private View contentView;
    private ViewGroup addressLayout;
    private WheelItemView wheelView;
    private OnPositionSelectListener listener;
    private Button confirmButton;
    private Button cancelButton;
    private TextView titleView;

    public WheelPickerDialog(Context context) {
        super(context);
        contentView = inflate(R.layout.view_address_picker,null);
        setContentView(contentView);
        // The view lookups and button wiring run only when inflation returned a view.
        if (contentView != null) {
            confirmButton = (Button) contentView.findViewById(R.id.btn_confirm);
            cancelButton = (Button) contentView.findViewById(R.id.btn_cancel);
            titleView = (TextView) contentView.findViewById(R.id.tvTitle);
            addressLayout = (ViewGroup) contentView.findViewById(R.id.ll_address);
            // 绑定监听
            bindClicks();
        }
        // Assigned after bindClicks; the style setters read it only after construction.
        wheelIds = new int[] { R.id.wiv_one};
    }

    private int[] wheelIds;

    private void bindClicks() {
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a listener, confirm does nothing, not even dismiss.
                if (listener != null) {
                    int[] itemIds = getSelectedItems();
                    WheelLog.log( "Provice Position:" + itemIds[0]);
                    // Passes the zero-based position of the single wheel.
                    listener.onSelected( itemIds[0]);
                    dismiss();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * One entry per wheel, here the position of the only wheel.
     */
    public int[] getSelectedItems() {
        return new int[] { wheelView.getCurrentItem() };
    }

    public void setOnSelectListener(OnPositionSelectListener listener) {
        this.listener = listener;
    }

    public void setItems(List<WheelItem> itemProvinces) {
        // Looked up on every call; a null list still sets wheelView but leaves its adapter as it
        // was.
        wheelView = (WheelItemView) contentView.findViewById(R.id.wiv_one);
        if (itemProvinces != null) {
            wheelView.setAdapter(new WheelItemAdapter(itemProvinces));
            // Each new list starts at its first item.
            wheelView.setCurrentItem(0);
        }
    }

    public void setSelectTextColor(int selColor) {
        // Each style setter is a no-op when the container was not found, and skips any id with no
        // matching wheel.
        if (addressLayout != null) {
            for (int id : wheelIds) {
                WheelItemView wiv = (WheelItemView) addressLayout.findViewById(id);
                if (wiv != null) {
                    wiv.setSelectTextColor(selColor);
                }
            }
        }
    }

    public void setSelectTextSize(int size) {
        if (addressLayout != null) {
            for (int id : wheelIds) {
                WheelItemView wiv = (WheelItemView) addressLayout.findViewById(id);
                if (wiv != null) {
                    wiv.setSelectTextSize(size);
                }
            }
        }
    }

    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setUnselectTextColor(int unselColor) {
        if (addressLayout != null) {
            for (int id : wheelIds) {
                WheelItemView wiv = (WheelItemView) addressLayout.findViewById(id);
                if (wiv != null) {
                    wiv.setUnselectTextColor(unselColor);
                }
            }
        }
    }

    public void setUnselectTextSize(int size) {
        if (addressLayout != null) {
            for (int id : wheelIds) {
                WheelItemView wiv = (WheelItemView) addressLayout.findViewById(id);
                if (wiv != null) {
                    wiv.setUnselectTextSize(size);
                }
            }
        }
    }

}
