/*
 * Supplies a wheel's item count and item texts from the list it was given, reading that list again
 * on every call.
 */
package jbo.chuck.wheelpackerview.library.adapter;

import java.util.List;

import jbo.chuck.wheelpackerview.library.model.WheelItem;

/**
 * 滚轮的数据：条目数和每一项显示的文字
 */
public class WheelItemAdapter {
    private List<WheelItem> items;

    public WheelItemAdapter(List<WheelItem> items) {
        this.items = items;
    }

    public int getItemCount() {
        return items.size();
    }

    public String getItemText(int position) {
        String text = items.get(position).getText();
        // Null text is shown as an empty string, because onDraw passes it straight to drawText.
        return text == null ? "" : text;
    }
}
