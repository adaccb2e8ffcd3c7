/*
 * Shows a quick repair order fetched by its order number and lets the owner pay for it or phone
 * the repairer or customer service. readExtras takes the order number from the intent, and
 * loadData creates both presenters and starts the order fetch. The order callback fills the texts,
 * the item list and the total. The pay button asks the finish presenter to complete the order, and
 * a successful finish reloads the order so the screen redraws from fresh data. The loading dialog
 * stays up across both requests until a callback dismisses it.
 */
package jbo.DTOwner.view.activitys;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.math.BigDecimal;

import jbo.DTOwner.R;
import jbo.DTOwner.manager.UserSession;
import jbo.DTOwner.model.upload.FinishOrderBean;
import jbo.DTOwner.model.user.GetOrderInfosBean;
import jbo.DTOwner.request.FinishOrderPresenter;
import jbo.DTOwner.request.GetOrderInfosPresenter;
import jbo.DTOwner.util.CommonUtil;
import jbo.DTOwner.view.BaseNewActivity;
import jbo.DTOwner.view.adapter.MaintainItemAdapter;
import jbo.DTOwner.view.widget.MyListView;

public class QuickWeixiuOrderDetailActivity extends BaseNewActivity {

    @Override
    public void initViews() {

        backButton = (ImageView)findViewById(R.id.title_left);

        backButton.setVisibility(View.VISIBLE);

        titleView = (TextView)findViewById(R.id.title_center);

        titleView.setText("快速维修单");

        payButton = (Button)findViewById(R.id.payBtn);

        kefuPhoneButton = (Button)findViewById(R.id.kefuPhone);

        callPhoneButton = (Button)findViewById(R.id.callPhone);

        serviceListView = (MyListView)findViewById(R.id.weixiuServiceListView);

        orderNoText = (TextView)findViewById(R.id.orderNoTV);

        orderTimeText = (TextView)findViewById(R.id.orderTimeTV);

        maintainNameText = (TextView)findViewById(R.id.MaintenanceNameTV);

        totalAmountText = (TextView)findViewById(R.id.totalAmount);

        orderNoText.setText(orderNo);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                loadingDialog.show();

                // The dialog shown above stays open through this request and, on success, through
                // the reload that follows; one of the callbacks below dismisses it.
                finishOrderPresenter.requestFinishOrder(orderNo);


            }
        });

        callPhoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // maintainTel is set only when an order fetch succeeds; before that it is null.
                CommonUtil.callPhone(context,maintainTel);
            }
        });

        kefuPhoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.callPhone(context, UserSession.getKfTel(context));
            }
        });
    }

    @Override
    public boolean readExtras() {

        if (getIntent().getExtras() != null) {

            // With no extras, orderNo stays null and the method still reports success.
            orderNo = getIntent().getExtras().getString("orderNo");

        }

        return true;
    }

    @Override
    public void setLayout() {

        setContentView(R.layout.activity_quick_weixiu_detail);
    }

    @Override
    public void loadData() {

        loadingDialog.show();

        orderInfoPresenter = new GetOrderInfosPresenter(context);

        orderInfoPresenter.setView(orderInfoCallback);

        orderInfoPresenter.requestOrderInfos(orderNo);

        finishOrderPresenter = new FinishOrderPresenter(context);

        finishOrderPresenter.setView(finishOrderCallback);


    }

    ImageView backButton;

    TextView titleView;

    private TextView orderNoText;

    private TextView totalAmountText;

    private TextView orderTimeText;

    private TextView maintainNameText;

    private MyListView serviceListView;

    private String maintainTel;

    private Button payButton;

    private Button callPhoneButton;

    private Button kefuPhoneButton;

    private GetOrderInfosPresenter orderInfoPresenter;

    private FinishOrderPresenter finishOrderPresenter;


    private String orderNo;

    /**
     * Callback for every order fetch, both the first one and the reload after payment; each
     * success rebuilds the whole view from the returned data.
     */
    GetOrderInfosPresenter.GetOrderInfosView orderInfoCallback = new GetOrderInfosPresenter.GetOrderInfosView() {
        @Override
        public void onSuccess(GetOrderInfosBean object) {

            loadingDialog.dismiss();

            maintainTel = object.getData().getMaintainTel();

            // Only status "8" shows the pay button and any other value hides it, so the button
            // disappears after a reload that returns a different status.
            if (object.getData().getOrderStatus().equals("8")) {

                payButton.setVisibility(View.VISIBLE);

            } else {

                payButton.setVisibility(View.GONE);
            }

            orderTimeText.setText(object.getData().getOrderTime());

            maintainNameText.setText(object.getData().getMaintainName());

            serviceListView.setAdapter(new MaintainItemAdapter(context,object.getData().getMaintainItemList()));

            // Tip and fee are summed as BigDecimal from their strings, and a null one is skipped.
            // With tip "5.00" and fee "120.5" the total reads "125.50", and with both null it
            // reads "0.00". A non-numeric string makes the BigDecimal constructor throw
            // NumberFormatException.
            BigDecimal totalAmount = new BigDecimal("0.00");

            if (object.getData().getTip() != null) {

                totalAmount = totalAmount.add(new BigDecimal(object.getData().getTip()));
            }

            if (object.getData().getMaintainFee() != null) {

                totalAmount = totalAmount.add(new BigDecimal(object.getData().getMaintainFee()));

            }

            totalAmountText.setText(totalAmount.toString());


        }

        @Override
        public void onFailure() {

            loadingDialog.dismiss();

        }
    };

    FinishOrderPresenter.FinishOrderView finishOrderCallback = new FinishOrderPresenter.FinishOrderView() {
        @Override
        public void onSuccess(FinishOrderBean object) {

            // Leaves the loading dialog open; the order callback dismisses it once the refreshed
            // order, with its new status and pay button state, arrives.
            orderInfoPresenter.requestOrderInfos(orderNo);
        }

        @Override
        public void onFailure() {

            loadingDialog.dismiss();
        }
    };

}
