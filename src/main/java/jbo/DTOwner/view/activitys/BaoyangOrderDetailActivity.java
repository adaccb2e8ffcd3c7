/*
 * Shows one maintenance order's details over a map. The order number comes from the intent extras,
 * order info is requested, and the text views are filled from the reply. For orders whose status
 * is not "9", the maintainer's and the order's coordinates are parsed, a biking route search runs
 * between them, the start point gets a marker, and the first returned route is drawn with a custom
 * end icon. The confirm button asks the server to finish the order and, on success, reloads the
 * order info, which hides the button once the status reads "9". onDestroy releases the map, the
 * route search and the socket location listener.
 */
package jbo.DTOwner.view.activitys;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteLine;
import com.baidu.mapapi.search.route.BikingRoutePlanOption;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.math.BigDecimal;
import java.util.List;

import jbo.DTOwner.OkSocket.listener.SocketNoticeLocationListener;
import jbo.DTOwner.R;
import jbo.DTOwner.manager.SocketManager;
import jbo.DTOwner.manager.UserSession;
import jbo.DTOwner.model.upload.FinishOrderBean;
import jbo.DTOwner.model.user.GetOrderInfosBean;
import jbo.DTOwner.request.FinishOrderPresenter;
import jbo.DTOwner.request.GetOrderInfosPresenter;
import jbo.DTOwner.util.CommonUtil;
import jbo.DTOwner.util.LogUtil;
import jbo.DTOwner.view.BaseNewActivity;

/**
 * Only the biking callback of OnGetRoutePlanResultListener does any work, because searchRoute only
 * issues biking searches.
 */
public class BaoyangOrderDetailActivity extends BaseNewActivity implements View.OnClickListener, OnGetRoutePlanResultListener {
    private MapView mapView;
    private BaiduMap baiduMap;
    private ImageView backImg;
    private Button callPhoneBtn;
    private Button kefuPhoneBtn;
    private Button confirmBtn;
    private TextView orderNoTV;
    private TextView orderTimeTV;
    private TextView maintenanceNameTV;
    private TextView orderStatusTV;
    private TextView baoyangTypeTV;
    private TextView totalAmountTV;
    private String orderNo;
    /**
     * Used twice: by loadData for the first load, and by finishOrderCallback to reload after the
     * order is finished.
     */
    private GetOrderInfosPresenter orderInfoRequest;;
    private FinishOrderPresenter finishOrderRequest;
    /**
     * Holds the first line of the latest biking result, and drawRoute reads it from here. Only
     * biking results assign it, so the cast in drawRoute holds.
     */
    private RouteLine routeLine = null;
    private RoutePlanSearch routePlanSearch = null;
    /**
     * Stays null until the first successful order-info reply, so the call button dials with null
     * before then.
     */
    private String maintainTel;
    BottomSheetBehavior bottomSheetBehavior;
    private LinearLayout bottomSheetLayout;
    /**
     * Built with the Y field as latitude and the X field as longitude, for both this point and
     * orderLatLng.
     */
    LatLng maintainLatLng;
    LatLng orderLatLng;
    /**
     * A single descriptor that every marker from addMarker shares.
     */
    private BitmapDescriptor markerIcon = BitmapDescriptorFactory
            .fromResource(R.drawable.icon_mark);
    private void addMarker(LatLng latLng){//添加地图标记
        //构建MarkerOption，用于在地图上添加Marker
        MarkerOptions option = new MarkerOptions()
                .position(latLng)
                .icon(markerIcon)
                .zIndex(9);

        //在地图上添加Marker，并显示
        baiduMap.addOverlay(option);
    }
    /**
     * Must run before searchRoute and onDestroy, since both dereference baiduMap and
     * routePlanSearch. Registering this activity as the listener sends search results to
     * onGetBikingRouteResult.
     */
    private void initMap(){
        mapView = (MapView) findViewById(R.id.bmapView);
        mapView.showZoomControls(false);
        baiduMap = mapView.getMap();
        //初始化路线规划
        routePlanSearch = RoutePlanSearch.newInstance();
        routePlanSearch.setOnGetRoutePlanResultListener(this);
    }
    GetOrderInfosPresenter.GetOrderInfosView orderInfoCallback = new GetOrderInfosPresenter.GetOrderInfosView(){
        @Override
        public void onSuccess(GetOrderInfosBean result) {
            loadingDialog.dismiss();
            orderTimeTV.setText(result.getData().getOrderTime());
            maintenanceNameTV.setText(result.getData().getMaintainName());
            maintainTel = result.getData().getMaintainTel();
            // Status "9" counts as completed, so no route is searched and confirming is no longer
            // offered.
            if(result.getData().getOrderStatus().equals("9")){
                confirmBtn.setVisibility(View.GONE);
                orderStatusTV.setText("已完成");
            }else{
                // Double.parseDouble throws on null or non-numeric text, so an unfinished order
                // needs all four coordinate fields to be numeric strings.
                maintainLatLng= new LatLng(Double.parseDouble(result.getData().getMaintainLbsY()), Double.parseDouble(result.getData().getMaintainLbsX()));
                orderLatLng= new LatLng(Double.parseDouble(result.getData().getOrderLbsY()), Double.parseDouble(result.getData().getOrderLbsX()));
                searchRoute();
                confirmBtn.setVisibility(View.VISIBLE);
                orderStatusTV.setText("保养中");
            }
            // Null deposit or tip is skipped. Deposit "50" and tip "5.5" give 0.00 + 50 = 50.00,
            // then 55.50, shown as "55.50" because the sum keeps the larger scale.
            BigDecimal amount =new BigDecimal("0.00");
            if(result.getData().getDeposit()!=null){
                amount=amount.add(new BigDecimal(result.getData().getDeposit()));
            }
            if(result.getData().getTip()!=null){
                amount=amount.add(new BigDecimal(result.getData().getTip()));
            }
            totalAmountTV.setText(amount.toString());
            baoyangTypeTV.setText(result.getData().getDefendType());
        }

        @Override
        public void onFailure() {
            loadingDialog.dismiss();
        }
    };
    /**
     * Success leaves the loading dialog open. The reload's onSuccess or onFailure closes it
     * instead.
     */
    FinishOrderPresenter.FinishOrderView finishOrderCallback = new FinishOrderPresenter.FinishOrderView(){
        @Override
        public void onSuccess(FinishOrderBean result) {
            orderInfoRequest.requestOrderInfos(orderNo);
        }

        @Override
        public void onFailure() {
            loadingDialog.dismiss();
        }
    };
    @Override
    public void initViews() {
        backImg=findViewById(R.id.backImg);
        callPhoneBtn=findViewById(R.id.callPhone);
        kefuPhoneBtn=findViewById(R.id.kefuPhone);
        confirmBtn=findViewById(R.id.confirmBtn);
        orderNoTV=findViewById(R.id.orderNoTV);
        // orderNo must already be set by readExtras, or the view shows nothing.
        orderNoTV.setText(orderNo);
        orderTimeTV=findViewById(R.id.orderTimeTV);
        maintenanceNameTV=findViewById(R.id.MaintenanceNameTV);
        orderStatusTV=findViewById(R.id.orderStatus);
        baoyangTypeTV=findViewById(R.id.baoyangType);
        totalAmountTV=findViewById(R.id.totalAmount);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //去电话
        callPhoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { CommonUtil.callPhone(context, maintainTel); }
        });
        //客服电话
        kefuPhoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { CommonUtil.callPhone(context, UserSession.getKfTel(context)); }
        });
        //确认完成订单
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDialog.show();
                finishOrderRequest.requestFinishOrder(orderNo);
            }
        });
        //悬浮view
        bottomSheetLayout = (LinearLayout) findViewById(R.id.bottom_sheet);
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetLayout);
        //添加滑动回调
        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View view, float v) {
            }
            @Override
            public void onStateChanged(View view, int i) {

            }
        });
        // Replaces whatever location listener the shared SocketManager held. Responses are only
        // logged, and onDestroy clears the listener again.
        SocketManager.getInstance(context).setLocationListener(new SocketNoticeLocationListener() {
            @Override
            public void callBack(String response) {
                LogUtil.logError("维修师傅接单成功后"+response);
            }
        });
    }

    /**
     * Always returns true. Without extras, orderNo stays null and is sent as is to both requests.
     */
    @Override
    public boolean readExtras() {
        if (getIntent().getExtras() != null) {
            orderNo = getIntent().getExtras().getString("orderNo");
        }
        return true;
    }

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_baoyang_order_detail);
        initMap();
    }

    /**
     * The finish presenter is created after the info request starts, so a confirm click relies on
     * loadData having completed.
     */
    @Override
    public void loadData() {
        loadingDialog.show();
        orderInfoRequest=new GetOrderInfosPresenter(context);
        orderInfoRequest.setView(orderInfoCallback);
        orderInfoRequest.requestOrderInfos(orderNo);
        finishOrderRequest=new FinishOrderPresenter(context);
        finishOrderRequest.setView(finishOrderCallback);
    }

    /**
     * The route search is destroyed and the socket listener is unset before the base class tears
     * down, so no late result or push reaches a dead activity.
     */
    @Override
    protected void onDestroy() {
        if (routePlanSearch != null) {
            routePlanSearch.destroy();
        }
        baiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        SocketManager.getInstance(context).setLocationListener(null);
        super.onDestroy();
    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {
    }

    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {
    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
    }

    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {
    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult result) {
        // A null result and "not found" both show the same toast and draw nothing.
        if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            Toast.makeText(context, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
            return;
        }
        // An ambiguous address is dropped silently, with no message and no route.
        if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {

            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            List<BikingRouteLine> routeLines =result.getRouteLines();
            if(routeLines!=null&&routeLines.size()>0){
                // Only the first of several candidate routes is kept and drawn.
                routeLine= routeLines.get(0);
                drawRoute();
            }
        }
    }

    /**
     * The arithmetic treats getDuration as seconds. For 600 the hour part is 0, giving "10分钟". For
     * 3900 it gives 1 hour and 300/60 = 5, so "1小时5分钟". Distance 850 stays "850米", and 2500
     * becomes "2.5公里".
     */
    private void showRouteSummary(RouteLine route){
        String time;
        int minute=route.getDuration();
        if(minute/3600==0){
            minute = minute / 60;
            time = minute + "分钟";
        }else{
            time = minute / 3600  + "小时" + ( minute % 3600 ) / 60 + "分钟";
        }
        int distance=route.getDistance();
        String distanceText;
        if(distance / 1000==0){
            distanceText = distance + "米";
        }else{
            distanceText = String.format("%.1f", distance/1000f) + "公里";
        }
    }
    /**
     * The padding of 100 and 500 keeps the fitted route clear of the screen edges, with the larger
     * values on the second and fourth sides.
     */
    private void drawRoute() {
        showRouteSummary(routeLine);
        EndRouteOverlay overlay = new EndRouteOverlay(baiduMap);
        baiduMap.setOnMarkerClickListener(overlay);
        BikingRouteLine bikingRouteLine=(BikingRouteLine) routeLine;
        overlay.setData(bikingRouteLine);
        overlay.addToMap();
        overlay.zoomToSpanPaddingBounds(100,500,100,500);
    }
    /**
     * Changes only the end icon and inherits everything else. Being static, it holds no reference
     * to the activity.
     */
    private static class EndRouteOverlay extends BikingRouteOverlay {
        private EndRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }
        @Override
        public BitmapDescriptor getEndIcon() {
            return BitmapDescriptorFactory.fromResource(R.drawable.icon_end);
        }
    }
    /**
     * Clearing first removes the previous route and markers, so repeated loads do not stack
     * overlays. The search runs asynchronously, and its answer arrives in onGetBikingRouteResult.
     */
    public void searchRoute() {
        baiduMap.clear();
        PlanNode stNode = PlanNode.withLocation(maintainLatLng);
        PlanNode enNode = PlanNode.withLocation(orderLatLng);

        BikingRoutePlanOption option = new BikingRoutePlanOption();
        option.from(stNode).to(enNode);
        //设置骑行类型
        option.ridingType(0);
        routePlanSearch.bikingSearch(option);

        //起点添加一个地图标记
        addMarker(maintainLatLng);
    }

    /**
     * Forwards the pause so the MapView stops rendering along with the activity.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * Forwards the resume so the MapView restarts rendering when the activity returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }
}
