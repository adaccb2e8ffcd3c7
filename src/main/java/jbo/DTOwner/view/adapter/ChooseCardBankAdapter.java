/*
 * Backs a list view of selectable banks, one row per bank showing its name. The list given to the
 * constructor is stored as it is and read on each call.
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
import jbo.DTOwner.model.bank.ChooseCardBankBean;

/**
 * 可选银行列表适配器：每行显示银行名称
 */
public class ChooseCardBankAdapter extends BaseAdapter {
    private Context context;
    private List<ChooseCardBankBean.ResultBean> banks;

    public ChooseCardBankAdapter(Context context, List<ChooseCardBankBean.ResultBean> banks) {
        this.context = context;
        this.banks = banks;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getView is then never asked for a position.
        return banks == null ? 0 : banks.size();
    }

    @Override
    public Object getItem(int position) {
        return banks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row is reused, and its name text is overwritten on each call, so a reused
            // row never shows the previous bank.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_choose_bank, parent, false);
        }
        TextView nameText = (TextView) convertView.findViewById(R.id.item_bank_name);
        nameText.setText(banks.get(position).getBankName());
        return convertView;
    }
}
