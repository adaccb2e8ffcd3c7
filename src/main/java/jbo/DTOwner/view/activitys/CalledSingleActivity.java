/*
 * Shows a waiting screen for one placed order: a Baidu map with the user's position and compass
 * heading, a timer running since the order time, and a count of notified workers. loadData fetches
 * the order, and its success starts a one-second Timer whose ticks reach the Handler, which
 * redraws the elapsed time from orderTime. Socket callbacks raise the notified count and, when a
 * notice carries this orderNo, open the matching detail screen once. The pay button runs a chain
 * of tip dictionary, wheel picker, prepay request and WeChat PayReq, while the cancel button
 * closes the screen once the server confirms.
 */
package jbo.DTOwner.view.activitys;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jbo.chuck.wheelpackerview.library.listener.OnPositionSelectListener;
import jbo.chuck.wheelpackerview.library.model.PickerItem;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jbo.chuck.wheelpackerview.library.model.Stringable;
import jbo.DTOwner.OkSocket.listener.SocketNoticeLocationListener;
import jbo.DTOwner.OkSocket.listener.SocketNoticeOrderListener;
import jbo.DTOwner.R;
import jbo.DTOwner.manager.SocketManager;
import jbo.DTOwner.request.CancelOrderPresenter;
import jbo.DTOwner.request.DicPresenter;
import jbo.DTOwner.request.GetOrderInfosPresenter;
import jbo.DTOwner.request.PrepayPresenter;
import jbo.DTOwner.util.DateUtil;
import jbo.DTOwner.util.JsonUtil;
import jbo.DTOwner.util.LogUtil;
import jbo.DTOwner.model.BaseBean;
import jbo.DTOwner.model.DicBean;
import jbo.DTOwner.model.user.GetOrderInfosBean;
import jbo.DTOwner.model.user.PrepayBean;
import jbo.DTOwner.presenter.PostParams.DicParams;
import jbo.DTOwner.presenter.PostParams.PrepayParams;
import jbo.DTOwner.view.BaseNewActivity;
import jbo.DTOwner.view.data.EmptyMarker;
import jbo.DTOwner.view.widget.WheelPickerDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class CalledSingleActivity extends BaseNewActivity implements View.OnClickListener,SensorEventListener {
    private MapView mapView;
    private BaiduMap baiduMap;
    private LocationClient locationClient;
    /**
     * Set false after the first usable fix, so the camera jumps to the user only once; later fixes
     * move only the marker.
     */
    private boolean firstLocate = true;

    /**
     * Last fix, read by the locate button and by onSensorChanged; both stay 0.0 until the first
     * fix, so pressing the locate button before then centres the map on 0,0.
     */
    private double latitude=0.0f;
    private double longitude=0.0f;
    /**
     * accuracy and direction are shared by the location listener and the sensor callback; each
     * rebuilds MyLocationData from all four stored fields, so neither update drops the value the
     * other one set.
     */
    private float accuracy;
    private MyLocationData locationData;
    private SensorManager sensorManager;
    /**
     * Heading last pushed to the map, compared with each new reading for the one-degree threshold.
     */
    private Double lastAzimuth = 0.0;
    private float direction = 0f;

    private ImageView myLocationBtn;
    private ImageView backBtn;
    private Button payBtn;
    private Button cancelOrderBtn;
    private TextView timeTV;
    private TextView serviceCountTV;
    private LinearLayout bottomSheetLayout;
    BottomSheetBehavior bottomSheetBehavior;

    {
        BitmapDescriptorFactory
                .fromResource(R.drawable.icon_mark);
    }

    private GetOrderInfosPresenter orderPresenter;
    private CancelOrderPresenter cancelOrderPresenter;
    private PrepayPresenter prepayPresenter;
    private DicPresenter tipPresenter;

    /**
     * Taken from the intent extras; used for the info, cancel and prepay requests and matched
     * against socket acceptance notices.
     */
    private String  orderNo;
    /**
     * Shown in serviceCountTV; replaced by the server's notified number when order info loads, and
     * raised by one for each socket order notice.
     */
    private int notiCount=0;
    private int  orderType=0;  //判断普通工单还是保养工单

    /**
     * Guards against repeated acceptance notices for the same order starting the detail screen
     * more than once.
     */
    private boolean hasNavigated=false;

    /**
     * Order time in yyyy-MM-dd HH:mm:ss form from the order info; the Handler parses it again on
     * every tick.
     */
    String orderTime;
    /**
     * Replaced on each successful order fetch, and the old one is cancelled first so a re-fetch
     * never leaves two timers ticking.
     */
    Timer timer;
    Handler handler;


    @Override
    public void initViews() {
        // Unregistered in onDestroy; the EmptyMarker subscriber at the end uses this registration
        // to re-fetch the order.
        EventBus.getDefault().register(this);
        myLocationBtn = findViewById(R.id.myLoaction);
        backBtn = findViewById(R.id.backImg);
        payBtn=findViewById(R.id.payBtn);
        cancelOrderBtn=findViewById(R.id.cancelOrderBtn);
        timeTV=findViewById(R.id.timeTV);
        serviceCountTV=findViewById(R.id.serviceCountTV);

        cancelOrderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Relies on loadData having created cancelOrderPresenter; cancelListener dismisses
                // the dialog on either outcome.
                loadingDialog.show();
                cancelOrderPresenter.cancelOrder(orderNo);

            }
        });
        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the tip payment chain: the "tip" dictionary reaches tipListener, which
                // dismisses this dialog and opens the picker.
                loadingDialog.show();
                DicParams params=new DicParams("tip");
                tipPresenter.loadDic(JsonUtil.toJson(params));
            }
        });

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        myLocationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the last stored fix, zoomed closer (19) than the first automatic jump (14).
                LatLng ll = new LatLng(latitude,
                        longitude);
                MapStatusUpdate m = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                        .target(ll).zoom(19).build());
                baiduMap.animateMapStatus(m);
            }
        });




        bottomSheetLayout=findViewById(R.id.bottom_sheet);
        bottomSheetBehavior=BottomSheetBehavior.from(bottomSheetLayout);

        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(@androidx.annotation.NonNull View bottomSheet, float slideOffset) {

            }

            @Override
            public void onStateChanged(@androidx.annotation.NonNull View bottomSheet, int newState) {

            }
        });



        // Each tick recomputes the elapsed time from the wall clock instead of counting ticks, so
        // late ticks do not make the display drift.
        handler=new Handler(){
            @Override
            public void handleMessage(@androidx.annotation.NonNull Message msg) {
                Date nowDate=new Date();
                long nowMills=nowDate.getTime();


                // orderTime is set in orderListener before the timer is started, so it is present
                // by the first tick.
                Date orderDate=DateUtil.parseDate(orderTime,"yyyy-MM-dd HH:mm:ss");
                long orderMills=orderDate.getTime();

                long minusTime=nowMills-orderMills;
                // Formats the difference as whole minutes and seconds, e.g. 65 minutes 3 seconds
                // shows as 65:03.
                String stime=String.format("%02d:%02d",minusTime/60000,minusTime/1000%60);
                timeTV.setText(stime);

            }
        };

        // Each order notice from the socket counts as one more notified worker.
        SocketManager.getInstance(context).setOrderListener(new SocketNoticeOrderListener() {
            @Override
            public void callBack(String result) {
                try {
                    LogUtil.logError("已经通知的师傅");
                    notiCount+=1;
                    JSONObject jsonObject = new JSONObject(result);
                    serviceCountTV.setText(String.valueOf(notiCount));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // Fires when a worker takes an order; notices carrying a different orderNo are ignored.
        SocketManager.getInstance(context).setLocationListener(new SocketNoticeLocationListener() {
            @Override
            public void callBack(String result) {
                //接收到通知，跳转页面
                LogUtil.logError("维修师傅接单成功后"+result);

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String gotOrderNo=jsonObject.getString("orderNo");

                    if (orderNo.equals(gotOrderNo)){
                        if (!hasNavigated){
                            hasNavigated=true;
                            Intent intent;
                            // orderType 3 opens BaoyangOrderDetailActivity and any other value
                            // opens JieDanActivity; both receive the orderNo extra, and this
                            // screen then finishes.
                            if (orderType==3){
                                //保养工单
                                intent=new Intent(CalledSingleActivity.this, BaoyangOrderDetailActivity.class);

                            }
                            else {
                                intent=new Intent(CalledSingleActivity.this, JieDanActivity.class);
                            }
                            intent.putExtra("orderNo",orderNo);
                            startActivity(intent);
                            finish();

                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public boolean readExtras() {
        if (getIntent().getExtras() != null) {
            orderNo=getIntent().getExtras().getString("orderNo");
            // Defaults to 0 when the extra is absent, which leads to JieDanActivity on acceptance.
            orderType=getIntent().getExtras().getInt("orderType",0);


        }
        // Returns true whether or not any extras were present.
        return true;
    }

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_call_single);

        // initMap comes first because it sets baiduMap, which the location listener writes into on
        // every fix.
        initMap();

        initLocation();//开启定位


    }

    @Override
    public void loadData() {
        // orderListener dismisses this dialog on success or on failure.
        loadingDialog.show();
        orderPresenter=new GetOrderInfosPresenter(context);
        orderPresenter.setView(orderListener);
        orderPresenter.requestOrderInfos(orderNo);


        // The cancel, prepay and tip presenters are only created here, so the buttons and the
        // picker that use them depend on loadData having run.
        cancelOrderPresenter=new CancelOrderPresenter(context);
        cancelOrderPresenter.setView(cancelListener);

        prepayPresenter=new PrepayPresenter(context);
        prepayPresenter.setListener(prepayListener);

        tipPresenter=new DicPresenter(context);
        tipPresenter.setView(tipListener);



    }

    GetOrderInfosPresenter.GetOrderInfosView orderListener=new GetOrderInfosPresenter.GetOrderInfosView() {
        @Override
        public void onSuccess(GetOrderInfosBean rspObj) {
            loadingDialog.dismiss();
            orderTime=rspObj.getData().getOrderTime();
            // A null count leaves the current notiCount and label unchanged.
            if(rspObj.getData().getNotiMaintainNum()!=null) {
                notiCount=Integer.parseInt(rspObj.getData().getNotiMaintainNum());
                serviceCountTV.setText(String.valueOf(notiCount));
            }
            //定时刷新
            if (timer!=null)
                timer.cancel();
            // Delay 0 updates the label at once, then every 1000 ms; the TimerTask runs on the
            // Timer's own thread and only posts a message, leaving the TextView update to the
            // Handler.
            timer=new Timer("开启计时器");
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    Message m=new Message();
                    handler.sendMessage(m);

                }
            },0,1000);

        }

        @Override
        public void onFailure() {
            loadingDialog.dismiss();
        }
    };

    CancelOrderPresenter.CancelOrderView cancelListener=new CancelOrderPresenter.CancelOrderView() {
        @Override
        public void onCancelSuccess(BaseBean rspObj) {
            loadingDialog.dismiss();
            // Closes the screen only after a confirmed cancel; on failure the screen stays open.
            finish();
        }

        @Override
        public void onCancelFailed() {
            loadingDialog.dismiss();
        }
    };


    private BDAbstractLocationListener locationListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {

            // Skips callbacks that arrive with no location or before the map view exists.
            if (bdLocation == null || mapView == null) {
                return;
            }
            // The marker is updated on every callback, even when the location type is not one of
            // the success types checked below.
            latitude = bdLocation.getLatitude();
            longitude = bdLocation.getLongitude();
            accuracy = bdLocation.getRadius();
            locationData = new MyLocationData.Builder().accuracy(accuracy)
                    .direction(direction).latitude(latitude)
                    .longitude(longitude).build();
            baiduMap.setMyLocationData(locationData);


            int errorCode = bdLocation.getLocType();

            // Only GPS, network or offline results count as usable for the first camera move;
            // other types leave firstLocate true, so a later good fix still centres the map.
            if (errorCode == BDLocation.TypeGpsLocation || errorCode == BDLocation.TypeNetWorkLocation || errorCode == BDLocation.TypeOffLineLocation) {
                if (firstLocate) {
                    firstLocate=false;
                    LatLng ll = new LatLng(bdLocation.getLatitude(),
                            bdLocation.getLongitude());
                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.target(ll).zoom(14);
                    baiduMap.animateMapStatus(MapStatusUpdateFactory
                            .newMapStatus(builder.build()));
                }
            }



        }


    };

    private void initMap() {
        mapView = findViewById(R.id.bmapView);
        mapView.showZoomControls(false);//隐藏缩放按钮
        baiduMap = mapView.getMap();
        baiduMap.setMyLocationEnabled(true);//开启地位图层
        // The true argument turns on the heading arrow, which onSensorChanged feeds through the
        // direction field.
        MyLocationConfiguration myConfiguration = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null);
        baiduMap.setMyLocationConfiguration(myConfiguration);


        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // With TYPE_ORIENTATION, values[0] is the azimuth in degrees; the listener is removed in
        // onDestroy.
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_UI);
    }

    private void initLocation() {
        locationClient = new LocationClient(this);
        locationClient.registerLocationListener(locationListener);//注册位置监听器
        LocationClientOption locationClientOption = new LocationClientOption();
        locationClientOption.setLocationMode(LocationClientOption
                .LocationMode.Hight_Accuracy);
        // bd09ll coordinates match the Baidu map, so fixes are placed on it without conversion.
        locationClientOption.setCoorType("bd09ll");
        locationClientOption.setScanSpan(0);//定位间隔
        locationClientOption.setOpenGps(true);
        locationClientOption.setIsNeedAddress(true);
        locationClientOption.setIsNeedLocationPoiList(true);
        locationClient.setLocOption(locationClientOption);
        locationClient.start();
    }



    PrepayPresenter.PrepayListener prepayListener=new PrepayPresenter.PrepayListener() {
        @Override
        public void onPrepaySuccess(PrepayBean rspObj) {
            loadingDialog.dismiss();
            // Hands the server's prepay fields straight to the WeChat request.
            startWxPay(rspObj);
        }

        @Override
        public void onPrepayFailed() {
            loadingDialog.dismiss();
        }
    };

    private IWXAPI wxApi;//微信提供方法的对象

    //微信支付
    private void startWxPay(final PrepayBean rspObj) {
        // A new API object is created and registered with the app id from the server on every
        // payment; the field keeps only the latest one.
        wxApi = WXAPIFactory.createWXAPI(context, null);
        wxApi.registerApp(rspObj.getData().getAppId());
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayReq request = new PayReq();
                request.appId = rspObj.getData().getAppId();
                request.partnerId = rspObj.getData().getPartnerId();
                request.prepayId= rspObj.getData().getPrepayId();
                request.packageValue = rspObj.getData().getPackageValue();
                request.nonceStr = rspObj.getData().getNonceStr();
                request.timeStamp= rspObj.getData().getTimeStamp();
                request.sign= rspObj.getData().getSign();
                wxApi.sendReq(request);
            }
        };

        // sendReq runs on a new thread, so the listener's thread is not held while the request
        // goes to WeChat.
        Thread payThread = new Thread(payRunnable);
        payThread.start();


    }

    DicPresenter.DicView tipListener=new DicPresenter.DicView() {
        @Override
        public void onDicError() {
            loadingDialog.dismiss();
        }

        @Override
        public void onDicFailed(DicBean rspObj) {
            loadingDialog.dismiss();
        }

        @Override
        public void onDicLoaded(DicBean rspObj) {
            loadingDialog.dismiss();
            showTipPicker(rspObj.getData());
        }
    };


    private void showTipPicker(List<DicBean.Data> data){
        // Raw list of PickerItem, one per dictionary entry, whose text is the entry value; null
        // data gives an empty picker.
        final  List tips=new ArrayList<>();
        if (data!=null){
            for (DicBean.Data one:data){
                PickerItem item=new PickerItem();
                item.text=one.getDicItemValue();
                tips.add(item);
            }

        }


        WheelPickerDialog wheelPickerDialog=new WheelPickerDialog(context);
        wheelPickerDialog.setTitle("");
        wheelPickerDialog.setSelectTextColor(R.color.selectWheelViewColor333333);
        wheelPickerDialog.setSelectTextSize(R.dimen.textSize_20);
        wheelPickerDialog.setUnselectTextColor(R.color.selectWheelViewColor999999);
        wheelPickerDialog.setUnselectTextSize(R.dimen.textSize_20);

        wheelPickerDialog.setItems(tips);
        wheelPickerDialog.setOnSelectListener(new OnPositionSelectListener() {
            @Override
            public void onSelected(int selectedPos) {
                PrepayParams params=new PrepayParams();
                params.setOrderSN(orderNo);
                params.setType("TIP");
                // Reads the chosen item's text back as the tip amount and sends it as the
                // actualPrice of a TIP prepay for this order; for example, an item with text "5"
                // sends actualPrice "5".
                String amt=((Stringable) tips.get(selectedPos)).getText();
                params.setActualPrice(amt);
                prepayPresenter.requestPrepay(JsonUtil.toJson(params));

            }
        });
        wheelPickerDialog.show();


    }






    @Override
    protected void onDestroy() {
        // Tears down what setLayout, initViews and loadData set up (sensor, location client, map
        // layer, map view, timer, EventBus) before calling super.
        sensorManager.unregisterListener(this);
        locationClient.stop();
        baiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        if (timer!=null)
            timer.cancel();
        EventBus.getDefault().unregister(this);
        super.onDestroy();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // MapView is paused and resumed together with the activity.
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        double x = sensorEvent.values[SensorManager.DATA_X];
        // Redraws only when the heading changes by more than one degree from the last drawn
        // reading, to limit map updates; a slow turn made of small steps redraws once it adds up.
        if (Math.abs(x - lastAzimuth) > 1.0) {
            // Rebuilds the location data with the stored fix, so turning the phone keeps the
            // marker at its last position; for example, with last 90.0 a reading of 90.8 is
            // skipped and 91.5 redraws.
            direction = (float) x;
            locationData = new MyLocationData.Builder().accuracy(accuracy)
                    .direction(direction).latitude(latitude)
                    .longitude(longitude).build();
            baiduMap.setMyLocationData(locationData);
            lastAzimuth = x;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EmptyMarker emptyMarker){
        // Runs on the main thread; a successful re-fetch also replaces the running timer.
        orderPresenter.requestOrderInfos(orderNo);
    }
}
