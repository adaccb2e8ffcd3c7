/*
 * Shows one order's progress by order number and lets the user pay for its items through the
 * WeChat SDK. readExtras takes orderNo, and loadData creates both presenters and fetches the
 * order. orderCallback then shows the waiting panel, shows the payment panel with items and total,
 * or hands off to QuickWeixiuOrderDetailActivity. The pay button asks PrepayPresenter for prepay
 * data, and prepayCallback passes it to startWxPay. Pull-to-refresh and EmptyMarker events on the
 * EventBus both re-request the order.
 */
package jbo.DTOwner.view.activitys;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.header.BezierRadarHeader;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import jbo.DTOwner.R;
import jbo.DTOwner.request.GetOrderInfosPresenter;
import jbo.DTOwner.request.PrepayPresenter;
import jbo.DTOwner.util.CommonUtil;
import jbo.DTOwner.util.JsonUtil;
import jbo.DTOwner.util.TextUtil;
import jbo.DTOwner.model.user.GetOrderInfosBean;
import jbo.DTOwner.model.user.PrepayBean;
import jbo.DTOwner.presenter.PostParams.PrepayParams;
import jbo.DTOwner.view.BaseNewActivity;
import jbo.DTOwner.view.adapter.MaintainItemAdapter;
import jbo.DTOwner.view.data.EmptyMarker;

import org.greenrobot.eventbus.ThreadMode;

public class QuickWeixiuActivity extends BaseNewActivity {
    ImageView backButton;
    TextView titleText;

    private GetOrderInfosPresenter orderRequest;
    private String orderNo;
    private LinearLayout waitingLayout,payLayout;
    private TextView totalAmount;
    private Button payButton;
    private ListView serviceList;
    private IWXAPI wxApi;
    private PrepayPresenter prepayRequest;
    /**
     * Set only when a status "7" response arrives, and never cleared. The pay button refuses to
     * pay until it is set.
     */
    private boolean hasRepairItems = false;
    RefreshLayout refreshLayout;

    PrepayPresenter.PrepayListener prepayCallback = new PrepayPresenter.PrepayListener() {
        @Override
        public void onPrepayFailed() {
            loadingDialog.dismiss();
        }

        @Override
        public void onPrepaySuccess(PrepayBean bean) {
            loadingDialog.dismiss();
            startWxPay(bean);
        }
    };

    private void startWxPay(PrepayBean prepayBean) {
        // A new IWXAPI is created and registered with the app id returned by the server on every
        // successful prepay.
        wxApi = WXAPIFactory.createWXAPI(
                context,
                null
        );
        wxApi.registerApp(prepayBean.getData().getAppId());
        // Copies the server's prepay fields into a PayReq unchanged and sends it from a newly
        // started background thread.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayReq req = new PayReq();
                req.appId = prepayBean.getData().getAppId();
                req.partnerId = prepayBean.getData().getPartnerId();
                req.prepayId = prepayBean.getData().getPrepayId();
                req.packageValue = prepayBean.getData().getPackageValue();
                req.nonceStr = prepayBean.getData().getNonceStr();
                req.timeStamp = prepayBean.getData().getTimeStamp();
                req.sign = prepayBean.getData().getSign();
                wxApi.sendReq(req);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    GetOrderInfosPresenter.GetOrderInfosView orderCallback = new GetOrderInfosPresenter.GetOrderInfosView() {
        @Override
        public void onSuccess(GetOrderInfosBean bean) {
            loadingDialog.dismiss();
            // The refresh is finished only while a pull is active. Loads from loadData or from
            // events leave the refresh state alone.
            if (refreshLayout.getState() == RefreshState.Refreshing){
                refreshLayout.finishRefresh();
            }
            // Status "7" shows the payment panel with its total and items, and "6" shows the
            // waiting panel. "8" or "9" replaces this screen with the detail screen for the same
            // orderNo, and other statuses leave both panels unchanged.
            if (bean.getData().getOrderStatus().equals("7")){
                hasRepairItems = true;
                waitingLayout.setVisibility(View.GONE);
                payLayout.setVisibility(View.VISIBLE);
                totalAmount.setText(bean.getData().getMaintainTotalNum());
                serviceList.setAdapter(new MaintainItemAdapter(context,bean.getData().getMaintainItemList()));
            }else if (bean.getData().getOrderStatus().equals("6")){
                waitingLayout.setVisibility(View.VISIBLE);
                payLayout.setVisibility(View.GONE);
            }else if (bean.getData().getOrderStatus().equals("8") ||bean.getData().getOrderStatus().equals("9")){
                        Intent intent2 = new Intent(QuickWeixiuActivity.this, QuickWeixiuOrderDetailActivity.class);
                        intent2.putExtra("orderNo",orderNo);
                        startActivity(intent2);
                        finish();
            }
        }

        @Override
        public void onFailure() {
            loadingDialog.dismiss();
            // Unlike onSuccess, this ends the refresh without checking the current state.
            refreshLayout.finishRefresh();
        }
    };

    @Override
    public void initViews() {
        // Registered here and unregistered in onDestroy, so onEvent only reaches this activity
        // while it exists.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        backButton = findViewById(R.id.title_left);
        backButton.setVisibility(View.VISIBLE);
        titleText = (TextView) findViewById(R.id.title_center);
        titleText.setText("快速维修单");
        totalAmount = (TextView) findViewById(R.id.totalAmount);
        waitingLayout = (LinearLayout ) findViewById(R.id.WaitingLin);
        payLayout = (LinearLayout) findViewById(R.id.payLin);
        serviceList = findViewById(R.id.weixiuServiceListView);
        payButton = findViewById(R.id.payBtn);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        // Load-more is disabled. The footer and load-more listener below just end any load after a
        // 2000 ms delay.
        refreshLayout.setEnableLoadMore(false);
        BezierRadarHeader header = new BezierRadarHeader(context);
        header.setEnableHorizontalDrag(true);
        refreshLayout.setRefreshHeader(header);
        BallPulseFooter footer = new BallPulseFooter(context);
        footer.setSpinnerStyle(com.scwang.smartrefresh.layout.constant.SpinnerStyle.Scale);
        refreshLayout.setRefreshFooter(footer);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull re-requests the order. The refresh state is ended in onSuccess or
                // onFailure.
                loadingDialog.show();
                orderRequest.requestOrderInfos(orderNo);
            }
        });
        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshLayout.finishLoadMore(2000);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The price sent is whatever text totalAmount shows, filled from the status "7"
                // response along with orderNo and type "ITEM_REPAIR".
                if (hasRepairItems){
                    PrepayParams params = new PrepayParams();
                    params.setOrderSN(orderNo);
                    params.setType("ITEM_REPAIR");
                    params.setActualPrice(TextUtil.getTextViewContent(totalAmount));
                    prepayRequest.requestPrepay(JsonUtil.toJson(params));
                }else {
                    CommonUtil.showToast(context,"等待师傅添加维修项");
                }
            }
        });

    }

    @Override
    public boolean readExtras() {
        // Without extras, orderNo stays null and is still passed to every order request.
        if (getIntent().getExtras() != null){
            orderNo = getIntent().getExtras().getString("orderNo");
        }
        return true;
    }

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_quick_weixiu);
    }

    @Override
    public void loadData() {
        loadingDialog.show();
        orderRequest = new GetOrderInfosPresenter(context);
        orderRequest.setView(orderCallback);
        orderRequest.requestOrderInfos(orderNo);
        // Created after the order request is sent. The pay button only uses it once a response has
        // set hasRepairItems, so it exists by then.
        prepayRequest = new PrepayPresenter(context);
        prepayRequest.setListener(prepayCallback);
    }
    @Override
    protected void onDestroy() {
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    //主线程通知
    public void onEvent(EmptyMarker event){
        // Any EmptyMarker re-fetches the order without showing the loading dialog, and
        // orderCallback then updates the panels.
        orderRequest.requestOrderInfos(orderNo);
    }
}
