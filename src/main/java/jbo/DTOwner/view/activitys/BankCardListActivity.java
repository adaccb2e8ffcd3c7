/*
 * Shows the user's bank cards in a list and reloads them from UserBankListPresenter on every
 * resume, with the loading dialog covering the request. The isWithDrawal extra turns the screen
 * into a card picker. In picker mode the add-card row is hidden, and tapping a card posts its
 * account number, account name and card UUID as a TripleValue on the default EventBus, then closes
 * the screen. The presenter is created in loadData during onCreate, before the first onResume uses
 * it.
 */
package jbo.DTOwner.view.activitys;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import jbo.DTOwner.R;
import jbo.DTOwner.model.bank.UserBankListBean;
import jbo.DTOwner.request.UserBankListPresenter;
import jbo.DTOwner.view.BaseNewActivity;
import jbo.DTOwner.view.adapter.BankCardListAdapter;
import jbo.DTOwner.view.data.TripleValue;
import jbo.DTOwner.view.widget.MyListView;

public class BankCardListActivity extends BaseNewActivity {
    ImageView titleLeftIcon;
    TextView titleCenter;
    MyListView bankCardListView;
    LinearLayout addCardLayout;

    /**
     * Set in loadData; onResume relies on it, which holds because readExtras always returns true
     * and onCreate precedes onResume.
     */
    private UserBankListPresenter bankCardApi;
    /**
     * Replaced together with the adapter on each load, so a clicked position indexes the card
     * shown there.
     */
    List<UserBankListBean.ResultBean> bankCards = new ArrayList<>();
    /**
     * Read from the intent in readExtras before initViews uses it to pick the mode.
     */
    private boolean withDrawal = false;

    @Override
    public void initViews() {
        titleLeftIcon = (ImageView) findViewById(R.id.title_left);
        titleLeftIcon.setVisibility(View.VISIBLE);
        titleCenter = (TextView) findViewById(R.id.title_center);
        titleCenter.setText("Daftar Kartu Bank");
        bankCardListView = (MyListView) findViewById(R.id.bankCard_listview);
        addCardLayout = (LinearLayout) findViewById(R.id.addbankCard_ll);
        titleLeftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Example: isWithDrawal=true gives GONE, so no add-card row while picking.
        addCardLayout.setVisibility(withDrawal ? View.GONE : View.VISIBLE);
        addCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        bankCardListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Outside picker mode a tap does nothing.
                if (withDrawal) {
                    // Hand the chosen card back to the withdrawal screen
                    EventBus.getDefault().post(new TripleValue(bankCards.get(position).getBankAccNo(), bankCards
                            .get(position).getBankAccName(), bankCards.get(position).getBankCardUuid()));
                    BankCardListActivity.this.finish();
                }
            }
        });
    }

    @Override
    public boolean readExtras() {
        // Without extras, withDrawal stays false and the screen is a plain list.
        if (getIntent().getExtras() != null) {
            withDrawal = getIntent().getExtras().getBoolean("isWithDrawal", false);
        }
        return true;
    }

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_bank_card_list);
    }

    @Override
    public void loadData() {
        // setView registers listCallback, which receives every load result.
        bankCardApi = new UserBankListPresenter(this);
        bankCardApi.setView(listCallback);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The dialog shown here is dismissed in each callback branch: failure, error or success.
        loadingDialog.show();
        bankCardApi.loadUserBankList();
    }


    UserBankListPresenter.UserBankListView listCallback = new UserBankListPresenter.UserBankListView() {
        @Override
        public void onBankListFailed(UserBankListBean resutfailed) {
            // On failure or error the cards already shown stay in place.
            loadingDialog.dismiss();
        }

        @Override
        public void onLoadError(Throwable error) {
            loadingDialog.dismiss();
        }

        @Override
        public void onBankListLoaded(UserBankListBean bankcardlist) {
            loadingDialog.dismiss();
            // results and bankCards refer to the same list returned by getData.
            List<UserBankListBean.ResultBean> results = bankcardlist.getData();
            // bankCards and the adapter are both replaced, even by an empty result, so item clicks
            // index into the cards shown.
            bankCards = bankcardlist.getData();
            bankCardListView.setAdapter(new BankCardListAdapter(context, results));
        }
    };
}
