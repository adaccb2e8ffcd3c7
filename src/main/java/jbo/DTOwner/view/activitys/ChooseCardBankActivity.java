/*
 * Loads the bank list from the server into a ListView. When a row is tapped, it posts that bank's
 * name and code as a NamedValue on EventBus for any subscriber and closes the screen.
 */
package jbo.DTOwner.view.activitys;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import jbo.DTOwner.R;
import jbo.DTOwner.request.ChooseCardBankPresenter;
import jbo.DTOwner.model.bank.ChooseCardBankBean;
import jbo.DTOwner.view.BaseNewActivity;
import jbo.DTOwner.view.adapter.ChooseCardBankAdapter;
import jbo.DTOwner.view.data.NamedValue;

import org.greenrobot.eventbus.EventBus;

public class ChooseCardBankActivity extends BaseNewActivity {
    ImageView titleLeftBtn;
    TextView titleCenterTV;
    private ListView bankListLV;

    private ChooseCardBankPresenter bankPresenter;
    /**
     * Null until onBankLoaded; the list has no rows before then, so item clicks only index a
     * loaded list.
     */
    private List<ChooseCardBankBean.ResultBean> bankList;

    @Override
    public void initViews() {
        titleLeftBtn = findViewById(R.id.title_left);
        titleLeftBtn.setVisibility(View.VISIBLE);

        titleCenterTV = findViewById(R.id.title_center);
        titleCenterTV.setText("Pilih Jenis Bank");

        bankListLV = findViewById(R.id.BankListLV);

        titleLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        bankListLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes bankList directly because the adapter is built from this same
                // list.
                String bankName = bankList.get(i).getBankName();
                String bankCode = bankList.get(i).getBankCode();
                EventBus.getDefault().post(new NamedValue(bankName, bankCode));
                finish();
            }
        });
    }

    @Override
    public boolean readExtras() {
        return true;
    }

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_choose_bank);
    }

    @Override
    public void loadData() {
        bankPresenter = new ChooseCardBankPresenter(this);
        bankPresenter.setView(bankListener);

        // bankListener dismisses the dialog on either outcome; on failure the list stays empty.
        loadingDialog.show();
        bankPresenter.loadChooseCardBanks();

    }

    ChooseCardBankPresenter.ChooseCardBankView bankListener = new ChooseCardBankPresenter.ChooseCardBankView() {
        @Override
        public void onBankLoadFailed() {
            loadingDialog.dismiss();
        }

        @Override
        public void onBankLoaded(ChooseCardBankBean rspObj) {
            loadingDialog.dismiss();
            bankList = rspObj.getData();
            bankListLV.setAdapter(new ChooseCardBankAdapter(context, bankList));
        }
    };


}
