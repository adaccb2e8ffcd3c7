/*
 * Backs a list view of dictionary items, one row per item showing its item name. Row positions
 * double as item ids.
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
import jbo.DTOwner.model.DicBean;

/**
 * 字典项列表适配器：每行显示字典项名称
 */
public class DicListAdapter extends BaseAdapter {
    private Context context;
    private List<DicBean.Data> items;

    public DicListAdapter(Context context, List<DicBean.Data> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty; the other methods index the list directly and need it
        // non-null.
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
        if (convertView == null) {
            // The layout is inflated only for a new row; a recycled one just gets its name text
            // replaced.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_dic_list, parent, false);
        }
        TextView nameText = (TextView) convertView.findViewById(R.id.item_dic_name);
        nameText.setText(items.get(position).getDicItemName());
        return convertView;
    }
}
