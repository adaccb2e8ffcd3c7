/*
 * Backs a list view of the user's bank cards, one row per card with the account name and card
 * number. The constructor keeps the caller's list itself, and each call reads it afresh.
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
import jbo.DTOwner.model.bank.UserBankListBean;

/**
 * 用户银行卡列表适配器：每行显示户名和卡号
 */
public class BankCardListAdapter extends BaseAdapter {
    private Context context;
    private List<UserBankListBean.ResultBean> cards;

    public BankCardListAdapter(Context context, List<UserBankListBean.ResultBean> cards) {
        this.context = context;
        this.cards = cards;
    }

    @Override
    public int getCount() {
        // A null list shows zero rows; getItem and getView index the list directly, so they need
        // it non-null.
        return cards == null ? 0 : cards.size();
    }

    @Override
    public Object getItem(int position) {
        return cards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when none is recycled, and both texts are set on every call,
            // so nothing from an earlier card remains on a reused row.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_bank_card, parent, false);
        }
        UserBankListBean.ResultBean card = cards.get(position);
        ((TextView) convertView.findViewById(R.id.item_bank_acc_name)).setText(card.getBankAccName());
        ((TextView) convertView.findViewById(R.id.item_bank_acc_no)).setText(card.getBankAccNo());
        return convertView;
    }
}
