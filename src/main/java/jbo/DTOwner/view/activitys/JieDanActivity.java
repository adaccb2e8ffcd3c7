/*
 * Shows an accepted repair order on a Baidu map and lets the user call the assigned technician or,
 * for an emergency order, close it. loadData fetches the order details. Their callback stores the
 * technician and customer coordinates and starts a biking route search. onGetBikingRouteResult
 * then draws the first returned route with a custom end icon. Socket location notices for the same
 * order number move the technician marker while the screen is open. The finish dialog's choice is
 * kept in isComeCarRepair, so the finish callback knows whether to open the repair screen.
 */
package jbo.DTOwner.view.activitys;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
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
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.List;

import jbo.DTOwner.OkSocket.listener.SocketNoticeLocationListener;
import jbo.DTOwner.R;
import jbo.DTOwner.manager.SocketManager;
import jbo.DTOwner.request.FinishEmerOrderPresenter;
import jbo.DTOwner.request.GetOrderInfosPresenter;
import jbo.DTOwner.util.CommonUtil;
import jbo.DTOwner.util.JsonUtil;
import jbo.DTOwner.util.LogUtil;
import jbo.DTOwner.model.user.FinishEmerOrderBean;
import jbo.DTOwner.model.user.GetOrderInfosBean;
import jbo.DTOwner.presenter.PostParams.FinishEmerOrderParams;
import jbo.DTOwner.view.BaseNewActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class is its own RoutePlanSearch listener. Only the biking callback does any work, because
 * searchBikingRoute issues only biking searches.
 */
public class JieDanActivity extends BaseNewActivity implements View.OnClickListener,OnGetRoutePlanResultListener {
    private ImageView backImage;
    private MapView mapView;
    private BaiduMap baiduMap;
    private LinearLayout bottomSheetLayout;
    BottomSheetBehavior bottomSheetBehavior;
    private RouteLine route = null;
    private RoutePlanSearch mSearch = null;
    private Button callPhoneButton;
    private GetOrderInfosPresenter orderInfoPresenter;
    private  String maintainPhone;
    LatLng maintainLatLng;
    LatLng customLatLng;
    /**
     * One icon bitmap is shared by every placement of the technician marker, including each update
     * from the socket.
     */
    private BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_mark);
    private Marker maintainMarker;
    private String orderNo;
    /**
     * Set only when the order details report status "5". It switches the main button from placing
     * a call to showing the finish dialog.
     */
    private boolean isEmergency=false;//是否是应急工单
    private FinishEmerOrderPresenter finishOrderPresenter;

    /**
     * Written by the finish dialog just before the request is sent, and read when the response
     * arrives. It is the only link between the user's choice and what happens after success.
     */
    private boolean isComeCarRepair = false;

    FinishEmerOrderPresenter.FinishEmerOrderView finishOrderCallback = new FinishEmerOrderPresenter.FinishEmerOrderView() {
        @Override
        public void onFailure() {
            loadingDialog.dismiss();
        }

        @Override
        public void onSuccess(FinishEmerOrderBean bean) {
            loadingDialog.dismiss();

            // The repair screen gets the order number from the response, not from the one held
            // here. The activity finishes in both branches.
            if (isComeCarRepair)
            {
                Intent  intent = new Intent(JieDanActivity.this,QuickWeixiuActivity.class);
                intent.putExtra("orderNo",bean.getData().getOrderNo());


                startActivity(intent);
            }

            finish();
        }
    };

    GetOrderInfosPresenter.GetOrderInfosView orderInfoCallback = new GetOrderInfosPresenter.GetOrderInfosView() {
        @Override
        public void onFailure() {
            loadingDialog.dismiss();
        }

        @Override
        public void onSuccess(GetOrderInfosBean bean) {
            loadingDialog.dismiss();
            //获取电话号马, 上门地点,地址
            maintainPhone = bean.getData().getMaintainTel();

            // Baidu's LatLng takes latitude first, so the Y fields are used as latitude and the X
            // fields as longitude. The customer point is built the same way.
            maintainLatLng = new LatLng(Double.parseDouble(bean.getData().getMaintainLbsY()),Double.parseDouble(bean.getData().getMaintainLbsX()));
            customLatLng = new LatLng(Double.parseDouble(bean.getData().getOrderLbsY()),Double.parseDouble(bean.getData().getOrderLbsX()));

            // Runs only after both coordinates are set, because the search uses them as its start
            // and end nodes.
            searchBikingRoute();//搜索路线

            if(bean.getData().getOrderStatus().equals("5"))//如果应急工单
            {
                isEmergency = true;
                callPhoneButton.setText("完成应急");

            }
        }
    };



    @Override
    public boolean readExtras() {
        if (getIntent().getExtras() != null) {
            orderNo = getIntent().getExtras().getString("orderNo");

            getIntent().getExtras().getDouble("maintenanceLat");
            getIntent().getExtras().getDouble("maintenanceLon");
        }
        return true;
    }

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_jiedan);
        // Creates the map and the route search during layout setup, so both exist before any order
        // data comes back and triggers searchBikingRoute.
        initMap();
    }



    /**
     * Adds the marker overlay the first time and moves the same Marker on later calls, so repeated
     * updates never stack duplicate markers.
     */
    private void updateMaintainMarker(LatLng position)
    {

       if (null != maintainMarker)//更新maintainMarker
       {
           maintainMarker.setPosition(position);

       }
       else
       {
           MarkerOptions ooA = new MarkerOptions().position(position).icon(bitmap).zIndex(9);
           maintainMarker = (Marker)baiduMap.addOverlay(ooA);
       }
    }

    private void initMap()
    {
        mapView = findViewById(R.id.bmapView);
        //去除缩放按钮
        mapView.showZoomControls(false);


        baiduMap = mapView.getMap();


        //创建RoutePlanSearch对象
        mSearch = RoutePlanSearch.newInstance();
        //注册路线规划监听监听
        mSearch.setOnGetRoutePlanResultListener(this);

    }



    @Override
    public void initViews() {
        backImage = findViewById(R.id.backImg);
        callPhoneButton = findViewById(R.id.callPhone);

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             finish();
            }
        });

        callPhoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isEmergency)
                {
                    showFinishDialog();//完成应急工单

                }
                else
                {
                    CommonUtil.callPhone(context, maintainPhone);

                }

            }
        });





        bottomSheetLayout = findViewById(R.id.bottom_sheet);
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetLayout);
        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
            }

            @Override
            public void onStateChanged(View bottomSheet, int newState) {
            }
        });

        // Each location notice is JSON carrying orderNo, mobile, lbsY and lbsX. Notices for any
        // other order are ignored.
        SocketManager.getInstance(context).setLocationListener(new SocketNoticeLocationListener() {
            @Override
            public void callBack(String notice) {
                LogUtil.logError("接单成功后,实时下发师傅坐标"+notice);

                try {
                    JSONObject json = new JSONObject(notice);
                    String orderNoTmp = json.getString("orderNo");

                    // The phone number is refreshed from the notice as well, so a later call
                    // button press dials the latest number sent.
                    if(orderNo.equals(orderNoTmp))//简单验证
                    {
                        maintainPhone = json.getString("mobile");

                        LatLng latLngTmp = new LatLng(json.getDouble("lbsY"),json.getDouble("lbsX"));
                        double distance = DistanceUtil.getDistance(maintainLatLng, latLngTmp);//本地距离
                        // Movements of 20 metres or less are ignored to avoid redrawing for small
                        // jitter. For example, a notice 35 m from the stored point moves the
                        // marker, while one 12 m away changes nothing and keeps the old reference
                        // point.
                        if (distance>20)//大于20米,更新本地地图
                        {
                            maintainLatLng = latLngTmp;//更新数据
                            updateMaintainMarker(maintainLatLng);//重新绘制标记
                        }

                    }



                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void loadData() {
        // The order request goes out here. Its result drives the route search and the
        // emergency-mode switch.
        orderInfoPresenter = new GetOrderInfosPresenter(context);
        orderInfoPresenter.setView(orderInfoCallback);
        orderInfoPresenter.requestOrderInfos(orderNo);


        // The finish presenter is only prepared here. Its request is sent from the dialog buttons.
        finishOrderPresenter = new FinishEmerOrderPresenter(context);
        finishOrderPresenter.setView(finishOrderCallback);
    }



    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onDestroy() {
        if (mSearch != null)
        {
            mSearch.destroy();
        }
        //关闭定位图层
        baiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        // Clears the socket location listener so location notices stop reaching this activity once
        // it is destroyed.
        SocketManager.getInstance(context).setLocationListener(null);
        super.onDestroy();
    }



    /**
     * 发起骑行路线规划搜索
     */
    public void searchBikingRoute() {
        // Clears the existing map overlays before a new route is drawn. The technician marker is
        // then placed after the search is issued.
        baiduMap.clear();
        PlanNode stNode = PlanNode.withLocation(maintainLatLng);
        PlanNode enNode = PlanNode.withLocation(customLatLng);
        BikingRoutePlanOption op = new BikingRoutePlanOption()
                .from(stNode).to(enNode);

        op.ridingType(0);//是否是小电单车
        mSearch.bikingSearch(op);//开始搜索路线

        updateMaintainMarker(maintainLatLng);//绘制师傅位置
    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult result) {
        // 步行路线结果回调
    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult result) {
        // 公交路线结果回调
    }

    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult result) {
        // 跨城公交路线结果回调
    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {

    }

    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult result) {
        // 室内路线结果回调
    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult result) {
        // An ambiguous address returns silently. A null result or not-found shows a toast. Any
        // other error code falls through all three checks and draws nothing.
        if (result != null
                && result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            //起终点或途经点地址有岐义
            return;
        }
        if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            Toast.makeText(context, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            List<BikingRouteLine> routeLines = result.getRouteLines();
            if (routeLines != null && routeLines.size() > 0) {
                // Only the first route line is kept and drawn. drawRoute reads it back from this
                // field.
                route = routeLines.get(0);

                //绘制路线
                drawRoute();
            }
        }
    }

    /**
     * Turns the route's duration in seconds and distance in metres into display strings.
     */
    private void buildRouteText(RouteLine route)
    {
        // 计算时长
        // 从路线规划的结果中获取行驶总时间，单位：s
        int time = route.getDuration();

        String str_time = "";
        // 如果大于3600s，则显示小时
        if (time / 3600 == 0) {

            // Under an hour only minutes are shown. For example, 2520 s gives 2520 / 60 = 42, so
            // "42分钟".
            str_time = time / 60 + "分钟";
        } else {
            // For example, 3725 s gives 3725 / 3600 = 1 hour and 3725 % 3600 / 60 = 2 minutes, so
            // "1小时2分钟".
            str_time = time / 3600 + "小时" + time % 3600 / 60 + "分钟";
        }

        int distance = route.getDistance();
        String str_distance = "";
        // Below 1000 m the raw metres are shown. Otherwise the value is kilometres with one
        // decimal: 1530 m becomes "1.5公里".
        if (distance / 1000 == 0) {

            str_distance = distance + "米";
        } else {
            str_distance = String.format("%.1f",(distance / 1000.0f)) + "公里";
        }

    }

    // 定制RouteOverly
    private static class EndPointOverlay extends BikingRouteOverlay {

        private EndPointOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }


        /**
         * Only the end icon is replaced. The start point and route line keep the base overlay's
         * drawing.
         */
        @Override
        public BitmapDescriptor getEndIcon() {
            return BitmapDescriptorFactory.fromResource(R.drawable.icon_end);
        }
    }

    private void drawRoute()
    {
        buildRouteText(route);


        EndPointOverlay overlay = new EndPointOverlay(baiduMap);

        // The overlay is registered as the map's marker click listener, so clicks on route markers
        // go to it. Each drawRoute call replaces the previous registration.
        baiduMap.setOnMarkerClickListener(overlay);

        overlay.setData((BikingRouteLine) route);
        overlay.addToMap();
        //这里设置地图的缩放
        overlay.zoomToSpanPaddingBounds(100, 500, 100, 500);
    }

    private void showFinishDialog()
    {
        // The dialog offers two choices, and both finish the emergency order. They differ only in
        // the needRepair flag and in what happens after success.
        final Dialog dialog = new Dialog(context, R.style.style_dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_yingji, null);   //加载布局
        TextView noTV = (TextView)view.findViewById(R.id.noTV);
        TextView yseTV = (TextView)view.findViewById(R.id.yseTV);

        // The params object is shared by both button handlers. Each handler sets needRepair before
        // serialising it.
        final FinishEmerOrderParams params = new FinishEmerOrderParams();
        params.setOrderNo(orderNo);

        noTV.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                dialog.dismiss();
                loadingDialog.show();//显示等待框
                // The "no" choice finishes the order without repair. The success callback then
                // just closes this screen.
                isComeCarRepair = false;
                params.setNeedRepair(isComeCarRepair);
                finishOrderPresenter.requestFinishEmerOrder(JsonUtil.toJson(params));

            }
        });

        yseTV.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                dialog.dismiss();
                loadingDialog.show();//显示等待框
                // The "yes" choice requests repair. After success the callback opens
                // QuickWeixiuActivity with the returned order number.
                isComeCarRepair = true;
                params.setNeedRepair(isComeCarRepair);
                finishOrderPresenter.requestFinishEmerOrder(JsonUtil.toJson(params));
            }
        });

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);

        // Back presses and outside touches cannot close the dialog, so the user must pick one of
        // the two buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);//点击背后框消失无效

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                /*在dialog关闭的时候调用*/
            }
        });
        Window dialogWindow = dialog.getWindow();
        WindowManager m = dialogWindow.getWindowManager(); // 获取窗口管理器
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // For example, a 1080-pixel-wide display gives a dialog 864 pixels wide.
        p.width = (int) (d.getWidth() * 0.8f); // 宽度设置为屏幕的0.8
        dialogWindow.setAttributes(p);


        dialog.show();


    }
}
