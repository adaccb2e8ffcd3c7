/*
 * Shows one repair order, identified by the "orderNo" extra, and lets the owner pay for it, mark
 * it finished or call the maintenance unit. The order presenter's callback fills every view and
 * decides which buttons show from the order status code. Paying runs a prepay request whose result
 * starts a WeChat payment. Finishing an order and receiving an EmptyMarker event both reload the
 * order through the same presenter and callback.
 */
package jbo.DTOwner.view.activitys;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.header.BezierRadarHeader;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.math.BigDecimal;

import jbo.DTOwner.R;
import jbo.DTOwner.request.FinishOrderPresenter;
import jbo.DTOwner.request.GetOrderInfosPresenter;
import jbo.DTOwner.request.PrepayPresenter;
import jbo.DTOwner.util.CommonUtil;
import jbo.DTOwner.util.JsonUtil;
import jbo.DTOwner.util.TextUtil;
import jbo.DTOwner.model.upload.FinishOrderBean;
import jbo.DTOwner.model.user.GetOrderInfosBean;
import jbo.DTOwner.model.user.PrepayBean;
import jbo.DTOwner.presenter.PostParams.PrepayParams;
import jbo.DTOwner.view.BaseNewActivity;
import jbo.DTOwner.view.adapter.MaintainItemAdapter;
import jbo.DTOwner.view.data.EmptyMarker;
import jbo.DTOwner.view.widget.MyListView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WeiXiuOrderDetailActivity extends BaseNewActivity {
    private String orderNo;
    private Button payButton;//支付按钮
    private Button finishButton;//完成订单
    private Button callPhoneButton;//打电话按钮
    private TextView totalAmount;//总金额
    private MyListView serviceListView;//维修项列表
    private TextView orderNoText;//订单编号
    private TextView orderTimeText;//下单时间
    private TextView brandText;//品牌
    private TextView errorLevelText;//故障级别
    private TextView errorLevelDetailText;//故障级别详情
    private TextView maintenanceNameText;//维保单位名称
    private TextView errorDesText;//故障描述
    private TextView statusText;//订单状态
    private ImageView firstImage;//图片
    private ImageView secondImage;//图片
    private GetOrderInfosPresenter orderInfoPresenter;
    private FinishOrderPresenter finishOrderPresenter;
    private PrepayPresenter prepayPresenter;
    private String maintainTel;//维保单位电话
    private IWXAPI wxApi;
    /**
     * Becomes true only when a loaded order has status "7"; nothing here sets it back to false.
     * The pay button checks it before it asks for a prepay.
     */
    private boolean payable=false;

    ImageView titleLeft;
    TextView titleCenter;

    RefreshLayout refreshLayout;


    /**
     * Receives the loaded order and is the single place that refreshes the screen, whether the
     * load came from the first request, a pull-to-refresh, a finished order or an event.
     */
    GetOrderInfosPresenter.GetOrderInfosView orderInfoCallback = new GetOrderInfosPresenter.GetOrderInfosView() {
        @Override
        public void onSuccess(GetOrderInfosBean bean) {
            loadingDialog.dismiss();
            // Only a pull-to-refresh puts the layout into the refreshing state, so the refresh
            // spinner is stopped only in that case.
            if (refreshLayout.getState() == RefreshState.Refreshing) {
                refreshLayout.finishRefresh();
            }
            maintainTel = bean.getData().getMaintainTel();
            // Starting from "0.00" keeps two decimal places in the sum. For example, a tip of "5"
            // plus a fee of "120.5" gives 125.50, because BigDecimal addition keeps the larger
            // scale of its operands.
            BigDecimal totalAmupuntNum = new BigDecimal("0.00");
            if (bean.getData().getTip() != null)
                totalAmupuntNum = totalAmupuntNum.add(new BigDecimal(bean.getData().getTip()));
            if (bean.getData().getMaintainFee() != null)
                totalAmupuntNum = totalAmupuntNum.add(new BigDecimal(bean.getData().getMaintainFee()));
            if(bean.getData().getOrderStatus().equals("7"))
                payable=true;
            // Statuses "6" and "7" show the server's own total, while "8" and "9" show the locally
            // summed tip plus fee. Any other status leaves the status text, buttons and total as
            // they were.
            if (bean.getData().getOrderStatus().equals("6") || bean.getData().getOrderStatus().equals("7")) {//维修中,等待用户支付
                statusText.setText("待支付");
                payButton.setVisibility(View.VISIBLE);
                finishButton.setVisibility(View.GONE);
                totalAmount.setText(bean.getData().getMaintainTotalNum());
            } else if (bean.getData().getOrderStatus().equals("8")) {//已支付
                statusText.setText("已支付");
                payButton.setVisibility(View.GONE);
                finishButton.setVisibility(View.VISIBLE);//未完成订单，可以完成订单
                totalAmount.setText(totalAmupuntNum.toString());
            } else if (bean.getData().getOrderStatus().equals("9")) {//订单完成
                statusText.setText("已完成");
                payButton.setVisibility(View.GONE);
                finishButton.setVisibility(View.GONE);
                totalAmount.setText(totalAmupuntNum.toString());
            }
            if (bean.getData().getMaintainItemList() != null)
                serviceListView.setAdapter(new MaintainItemAdapter(context, bean.getData().getMaintainItemList()));
            // Only the first two attachments are shown. A single attachment fills the first image
            // and leaves the second one unchanged.
            if (bean.getData().getAttachmentList() != null) {
                if (bean.getData().getAttachmentList().size() > 1) {
                    loadImage(bean.getData().getAttachmentList().get(0).getUrl(),firstImage);
                    loadImage(bean.getData().getAttachmentList().get(1).getUrl(),secondImage);
                } else if (bean.getData().getAttachmentList().size() == 1) {
                    loadImage(bean.getData().getAttachmentList().get(0).getUrl(),firstImage);
                }
            }
            orderTimeText.setText(bean.getData().getOrderTime());
            brandText.setText(bean.getData().getElevatorBrand());
            errorLevelText.setText(bean.getData().getErrorLevel());
            errorLevelDetailText.setText(bean.getData().getErrorLevelDetail());
            maintenanceNameText.setText(bean.getData().getMaintainName());
            errorDesText.setText(bean.getData().getErrorDes());
        }

        @Override
        public void onFailure() {
            loadingDialog.dismiss();
            refreshLayout.finishRefresh();
        }
    };

    private void loadImage(String url, ImageView view) {

        // Any URL that starts with "http", which includes "https", is loaded as a remote URI. Any
        // other string is read as a local file path.
        Uri uri = url.startsWith("http") ? Uri.parse(url) : Uri.fromFile(new File(url));
        RequestBuilder<Drawable> request = Glide.with(context).load(uri);
        request.centerCrop();
        request.into(view);
    }

    /**
     * The prepay callbacks dismiss the loading dialog in both cases, and a successful prepay goes
     * straight on to the WeChat payment.
     */
    PrepayPresenter.PrepayListener prepayCallback = new PrepayPresenter.PrepayListener() {
        @Override
        public void onPrepayFailed() {
            loadingDialog.dismiss();
        }

        @Override
        public void onPrepaySuccess(final PrepayBean bean) {
            loadingDialog.dismiss();
            startWechatPay(bean);
        }
    };

    /**弹出微信支付窗口*/
    private void startWechatPay(final PrepayBean bean) {

        // A new WeChat API instance is created and registered with the app id from the prepay
        // response on every payment. The runnable below uses this field.
        wxApi = WXAPIFactory.createWXAPI(context, null);
        wxApi.registerApp(bean.getData().getAppId());

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // Every field of the payment request is copied unchanged from the server's prepay
                // response. The request is sent from a new background thread rather than the
                // calling thread.
                PayReq request = new PayReq();
                request.appId = bean.getData().getAppId();
                request.partnerId = bean.getData().getPartnerId();
                request.prepayId = bean.getData().getPrepayId();
                request.packageValue = bean.getData().getPackageValue();
                request.nonceStr = bean.getData().getNonceStr();
                request.timeStamp = bean.getData().getTimeStamp();
                request.sign = bean.getData().getSign();
                wxApi.sendReq(request);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * After a successful finish, the order is requested again. The loading dialog shown by the
     * finish button stays up until the order callback dismisses it.
     */
    FinishOrderPresenter.FinishOrderView finishOrderCallback = new FinishOrderPresenter.FinishOrderView() {

        @Override
        public void onSuccess(FinishOrderBean bean) {
            orderInfoPresenter.requestOrderInfos(orderNo);
        }

        @Override
        public void onFailure() {
            loadingDialog.dismiss();
        }
    };

    @Override
    public void initViews() {
        // This registration is paired with the unregister call in onDestroy, and it lets onEvent
        // receive EmptyMarker events while the activity exists.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        titleLeft = (ImageView) findViewById(R.id.title_left);
        titleLeft.setVisibility(View.VISIBLE);
        titleCenter = (TextView) findViewById(R.id.title_center);
        titleCenter.setText("维修单");
        totalAmount = (TextView) findViewById(R.id.totalAmount);
        serviceListView = (MyListView) findViewById(R.id.weixiuServiceListView);

        orderNoText = (TextView) findViewById(R.id.orderNoTV);
        orderTimeText = (TextView) findViewById(R.id.orderTimeTV);

        brandText = (TextView) findViewById(R.id.pinpaiTV);
        errorLevelText = (TextView) findViewById(R.id.errorLevelTV);

        errorLevelDetailText = (TextView) findViewById(R.id.errorLevelDetailTV);
        maintenanceNameText = (TextView) findViewById(R.id.MaintenanceNameTV);
        errorDesText = (TextView) findViewById(R.id.errorDesTV);
        statusText = (TextView) findViewById(R.id.orderStatus);

        // orderNo is set in readExtras, so it must already be read by the time this runs, or the
        // order number text stays empty.
        orderNoText.setText(orderNo);
        firstImage = (ImageView) findViewById(R.id.image1);
        secondImage = (ImageView) findViewById(R.id.image2);
        payButton = (Button) findViewById(R.id.payBtn);
        finishButton = (Button) findViewById(R.id.finishOrder);
        callPhoneButton = (Button) findViewById(R.id.callPhone);

        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //下拉刷新滑动
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        // Load-more is switched off, and the load-more listener below only closes its footer after
        // 2000 ms.
        refreshLayout.setEnableLoadMore(false);
        BezierRadarHeader header = new BezierRadarHeader(context);
        header.setEnableHorizontalDrag(true);
        refreshLayout.setRefreshHeader(header);
        BallPulseFooter footer = new BallPulseFooter(context);
        footer.setSpinnerStyle(com.scwang.smartrefresh.layout.constant.SpinnerStyle.Scale);
        refreshLayout.setRefreshFooter(footer);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            
            public void onRefresh(RefreshLayout refreshLayout) {//下拉刷新
                loadingDialog.show();
                orderInfoPresenter.requestOrderInfos(orderNo);
            }
        });
        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            
            public void onLoadMore(RefreshLayout refreshLayout) {//上拉加载
                refreshLayout.finishLoadMore(2000);
            }
        });

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // Only an order with status "7" can be paid. For any other status, a toast asks the
              // owner to wait for the repairer to confirm the repair items.
              if(payable) {
                  PrepayParams params = new PrepayParams();
                  params.setOrderSN(orderNo);
                  params.setType("ITEM_REPAIR");
                  // The price sent to the server is whatever total the screen shows at that
                  // moment. For a payable order, that is the server's total set by the order
                  // callback.
                  params.setActualPrice(TextUtil.getTextViewContent(totalAmount));
                  prepayPresenter.requestPrepay(JsonUtil.toJson(params));
              }
                else
                  CommonUtil.showToast(context,"等待师傅确认维修项");
            }
        });
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDialog.show();
                finishOrderPresenter.requestFinishOrder(orderNo);
            }
        });
        callPhoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // maintainTel stays null until an order has loaded successfully.
                CommonUtil.callPhone(context, maintainTel);
            }
        });
    }

    @Override
    public boolean readExtras() {
        // With no extras, orderNo stays null, and it is still passed to every request. The method
        // returns true in every case.
        if (getIntent().getExtras() != null) {
            orderNo = getIntent().getExtras().getString("orderNo");
        }
        return true;
    }

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_weixiu_order_detail);
    }

    @Override
    public void loadData() {
        // Each presenter has its callback attached before it is used. onEvent and the finish
        // callback call orderInfoPresenter, so they depend on this method having run.
        orderInfoPresenter = new GetOrderInfosPresenter(context);
        orderInfoPresenter.setView(orderInfoCallback);
        orderInfoPresenter.requestOrderInfos(orderNo);
        finishOrderPresenter =new FinishOrderPresenter(context);
        finishOrderPresenter.setView(finishOrderCallback);
        prepayPresenter =new PrepayPresenter(context);
        prepayPresenter.setListener(prepayCallback);
    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops events from reaching the activity after it is destroyed.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EmptyMarker e) {
        orderInfoPresenter.requestOrderInfos(orderNo);
    }

}
