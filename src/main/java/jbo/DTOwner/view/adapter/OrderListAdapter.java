/*
 * Lists the user's orders. Each row shows the order number, the address, and the type and status
 * names looked up from their string codes. Rows cache their four text views in a ViewHolder kept
 * as the view's tag.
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
import jbo.DTOwner.model.MyOrderListBean;

/**
 * 我的订单列表: one row per order, its number, type, status and address.
 */
public class OrderListAdapter extends BaseAdapter {
    // 工单类型 1..4 and 工单状态 1..10, indexed by their codes
    private static final String[] TYPES = {"", "应急单", "维修单", "保养单", "快速维修单"};
    /**
     * The index is the status code: codes 2 and 3 both read 等待接单, codes 1 and 7 both read 待支付, and
     * index 0 is empty.
     */
    private static final String[] STATUSES = {"", "待支付", "等待接单", "等待接单", "已接单", "救援中", "维修中", "待支付", "已支付", "已完成", "已取消"};

    private Context context;
    private List<MyOrderListBean.ResultBean> orders;

    public OrderListAdapter(Context context, List<MyOrderListBean.ResultBean> orders) {
        this.context = context;
        this.orders = orders;
    }

    @Override
    public int getCount() {
        return orders == null ? 0 : orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order_list, parent, false);
            holder = new ViewHolder();
            holder.orderNoTV = convertView.findViewById(R.id.orderNoTV);
            holder.orderTypeTV = convertView.findViewById(R.id.orderTypeTV);
            holder.orderStatusTV = convertView.findViewById(R.id.orderStatusTV);
            holder.orderAddressTV = convertView.findViewById(R.id.orderAddressTV);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MyOrderListBean.ResultBean order = orders.get(position);
        holder.orderNoTV.setText(order.getOrderNo());
        // Both lookups go through nameOf, so a code outside the tables still shows something.
        holder.orderTypeTV.setText(nameOf(TYPES, order.getOrderType()));
        holder.orderStatusTV.setText(nameOf(STATUSES, order.getOrderStatus()));
        holder.orderAddressTV.setText(order.getOrderAddress());
        return convertView;
    }

    // an unknown code is shown as it is
    private static String nameOf(String[] names, String code) {
        // Parsing and indexing share one catch: "3" gives STATUSES[3], "12" or "-1" fall outside
        // the array and come back unchanged, and text that is not a number, or null, comes back as
        // it was.
        try {
            return names[Integer.parseInt(code)];
        } catch (RuntimeException e) {
            return code;
        }
    }

    static class ViewHolder {
        TextView orderNoTV;//订单编号
        TextView orderTypeTV;//工单类型
        TextView orderStatusTV;//工单状态
        TextView orderAddressTV;//地址
    }
}
