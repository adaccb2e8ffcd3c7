/*
 * Shows the details of one emergency order, identified by the orderNo extra. loadData requests the
 * order information, and the callback fills the time and maintainer name, keeps the maintainer's
 * phone number and shows deposit plus tip as the total. The two buttons dial the maintainer's
 * number (null until the response arrives) or the customer-service number from UserSession.
 */
package jbo.DTOwner.view.activitys;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.math.BigDecimal;

import jbo.DTOwner.R;
import jbo.DTOwner.manager.UserSession;
import jbo.DTOwner.request.GetOrderInfosPresenter;
import jbo.DTOwner.util.CommonUtil;
import jbo.DTOwner.model.user.GetOrderInfosBean;
import jbo.DTOwner.view.BaseNewActivity;

public class YingJiOrderDetailActivity extends BaseNewActivity {

    ImageView titleLeftImg;
    TextView titleCenterTV;

    private TextView orderNoTV;
    private TextView orderTimeTV;
    private TextView maintainNameTV;
    private TextView totalAmountTV;
    private Button callPhoneBtn;//呼叫维修人员电话
    private Button kefuPhoneBtn;//呼叫客服电话
    private GetOrderInfosPresenter orderInfoPresenter;

    private String orderNo;
    private String maintainTel;

    /**
     * Sums the optional deposit and tip with BigDecimal, starting from "0.00", so the total keeps
     * at least two decimals. For example, deposit "50" and tip "5.5" give 55.50, and if both are
     * null it shows 0.00.
     */
    GetOrderInfosPresenter.GetOrderInfosView orderInfoCallback = new GetOrderInfosPresenter.GetOrderInfosView() {
        @Override
        public void onSuccess(GetOrderInfosBean bean) {
            loadingDialog.dismiss();

            orderTimeTV.setText(bean.getData().getOrderTime());
            maintainNameTV.setText(bean.getData().getMaintainName());
            // Stored for callPhoneBtn, which dials whatever value is here when it is clicked.
            maintainTel = bean.getData().getMaintainTel();
            BigDecimal totalAmount = new BigDecimal("0.00");
            if (bean.getData().getDeposit() != null) {
                totalAmount = totalAmount.add(new BigDecimal(bean.getData().getDeposit()));
            }
            if (bean.getData().getTip() != null) {
                totalAmount = totalAmount.add(new BigDecimal(bean.getData().getTip()));
            }
            totalAmountTV.setText(totalAmount.toString());

        }

        @Override
        public void onFailure() {
            loadingDialog.dismiss();
        }
    };

    @Override
    public void initViews() {
        titleLeftImg = (ImageView) findViewById(R.id.title_left);
        titleLeftImg.setVisibility(View.VISIBLE);

        titleCenterTV = (TextView) findViewById(R.id.title_center);
        titleCenterTV.setText("应急单");

        callPhoneBtn = (Button) findViewById(R.id.callPhone);
        kefuPhoneBtn = (Button) findViewById(R.id.kefuPhone);
        orderNoTV = (TextView) findViewById(R.id.orderNoTV);
        orderTimeTV = (TextView) findViewById(R.id.orderTimeTV);
        maintainNameTV = (TextView) findViewById(R.id.MaintenanceNameTV);
        totalAmountTV = (TextView) findViewById(R.id.totalAmount);
        // orderNo was read in readExtras, so it is shown before the order query returns.
        orderNoTV.setText(orderNo);

        titleLeftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        callPhoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtil.callPhone(context, maintainTel);
            }
        });
        kefuPhoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtil.callPhone(context, UserSession.getKfTel(context));
            }
        });
    }

    /**
     * Without extras, orderNo stays null and that null is sent in the order query. It always
     * returns true.
     */
    @Override
    public boolean readExtras() {
        if(getIntent().getExtras()!=null){
            orderNo = getIntent().getExtras().getString("orderNo");
        }
        return true;
    }

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_yingji_order_detail);
    }

    /**
     * Shows the loading dialog, which either outcome of orderInfoCallback dismisses, then queries
     * the order from the intent.
     */
    @Override
    public void loadData() {
        loadingDialog.show();
        orderInfoPresenter = new GetOrderInfosPresenter(context);
        orderInfoPresenter.setView(orderInfoCallback);
        orderInfoPresenter.requestOrderInfos(orderNo);
    }
}
