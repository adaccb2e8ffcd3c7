/*
 * Fills a list with an order's repair items. getView inflates a row only once, caches its two text
 * views in a ViewHolder stored as the row's tag, and on reuse takes them from the tag instead of
 * searching the layout again.
 */
package jbo.DTOwner.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import jbo.DTOwner.R;
import jbo.DTOwner.model.user.GetOrderInfosBean;

/**
 * 维修项列表: one row per quoted item, its content and its price.
 */
public class MaintainItemAdapter extends BaseAdapter {
    private Context context;
    private List<GetOrderInfosBean.maintainItemData> items;

    public MaintainItemAdapter(Context context, List<GetOrderInfosBean.maintainItemData> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list shows zero rows; getItem and getView then are not reached for any position.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_maintain_item, parent, false);
            holder = new ViewHolder();
            holder.itemContentTV = convertView.findViewById(R.id.itemContentTV);
            holder.itemPriceTV = convertView.findViewById(R.id.itemPriceTV);
            // The holder travels with the recycled view, so the tag is read back in the else
            // branch below.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both texts are set on every bind, so values from the row's earlier item never remain.
        GetOrderInfosBean.maintainItemData item = items.get(position);
        holder.itemContentTV.setText(item.getItemContent());
        holder.itemPriceTV.setText(item.getItemPrice());
        return convertView;
    }

    static class ViewHolder {
        TextView itemContentTV;//维修项
        TextView itemPriceTV;//价格
    }
}
