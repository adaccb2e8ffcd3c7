/*
 * Runs the emergency elevator-repair order screen: a Baidu map with the user's located position,
 * park markers and compass heading, plus a form whose submission leads to a WeChat payment.
 * setLayout builds the map, starts the orientation sensor and requests a location. loadData
 * creates the presenters and fetches the deposit amount. The pay button validates the form and
 * submits the order. A successful submit requests a prepay, and a successful prepay opens WeChat
 * pay. An EmptyMarker event later queries the order and moves on to CalledSingleActivity once its
 * status is "2". The location listener and the sensor share the position and heading fields, and
 * each of them rebuilds the map's location data from them.
 */
package jbo.DTOwner.view.activitys;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jbo.chuck.wheelpackerview.library.listener.OnPositionSelectListener;
import jbo.chuck.wheelpackerview.library.model.WheelItem;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import jbo.chuck.wheelpackerview.library.model.PickerItem;

import jbo.DTOwner.R;
import jbo.DTOwner.manager.UserSession;
import jbo.DTOwner.request.DicPresenter;
import jbo.DTOwner.request.GetOrderInfosPresenter;
import jbo.DTOwner.request.PrepayPresenter;
import jbo.DTOwner.request.SubmitOrderPresenter;
import jbo.DTOwner.util.CommonUtil;
import jbo.DTOwner.util.JsonUtil;
import jbo.DTOwner.util.TextUtil;
import jbo.DTOwner.model.DicBean;
import jbo.DTOwner.model.SubmitOrderBean;
import jbo.DTOwner.model.user.GetOrderInfosBean;
import jbo.DTOwner.model.user.PrepayBean;
import jbo.DTOwner.presenter.PostParams.DicParams;
import jbo.DTOwner.presenter.PostParams.PrepayParams;
import jbo.DTOwner.presenter.PostParams.SubmitOrderParams;
import jbo.DTOwner.view.data.EmptyMarker;
import jbo.DTOwner.view.BaseNewActivity;
import jbo.DTOwner.view.widget.WheelPickerDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 紧急下单页面
 */
public class YingJiActivity extends BaseNewActivity implements View.OnClickListener,SensorEventListener {

    private BaiduMap mBaiduMap;
    private MapView mapView;
    private boolean isFirstLocate = true;
    private ImageView locationBtn;//回到定位点
    private ImageView backImg;
    private Button payBtn;
    private TextView addressTV;
    private EditText contactTelEt;
    private EditText errorDesEt;
    private TextView brandTV;
    private TextView depositAmountTV;


    /**
     * Heading of the last reading that redrew the location arrow; onSensorChanged compares new
     * readings against it.
     */
    private Double lastSensorDegree =  0.0;
    /**
     * Heading in degrees, read by both onSensorChanged and the location listener so that a
     * location update keeps the current arrow direction.
     */
    private float direction = 0;
    private MyLocationData myLocationData;
    /**
     * Latest fix, written by the location listener. Both values stay 0 until the first fix
     * arrives, so the locate button and any sensor redraw use 0,0 until then.
     */
    private double latitude = 0;//纬度
    private double longitude = 0;//经度

    /**
     * Accuracy radius of the latest fix, passed to the map each time the location data is rebuilt.
     */
    private float locationRadius = 0;//误差范围

    private SensorManager sensorManager;
    private LocationClient locationClient;
    /**
     * Order number taken from the launching intent. It is sent with the submit, prepay and
     * order-info requests, so all three refer to the same order.
     */
    private String orderNo;
    /**
     * Value of the chosen brand item, set only by the picker. Validation checks brandTV's text,
     * not this field.
     */
    private String elevatorBrand;
    BottomSheetBehavior bottomSheetBehavior;
    private LinearLayout bottomSheetLayout;
    /**
     * Points parsed from parksJson, in the same order as the array.
     */
    private ArrayList<LatLng> parkPoints;
    /**
     * One descriptor built when the field is initialised and shared by every park marker.
     */
    private BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_mark);

    /**
     * Created in loadData, so the click handlers and callbacks that use them assume loadData has
     * already run.
     */
    private SubmitOrderPresenter submitOrderPresenter;
    private PrepayPresenter prepayPresenter;
    private DicPresenter dicPresenter;
    private GetOrderInfosPresenter orderInfoPresenter;

    /**
     * Detail address from the intent, shown unchanged in addressTV; it may be null when the extra
     * is absent.
     */
    private String address;
    /**
     * Replaced on each startWechatPay call; the pay thread reads it to send the request.
     */
    private IWXAPI wxApi;

    /**
     * 向地图添加Marker点
     *
     *
     */
    private void addParkMarkers(ArrayList<LatLng> list) {
        // Builds one MarkerOptions per point with the shared icon at z-index 9, then adds them all
        // in a single addOverlays call. An empty list adds nothing.
        List<OverlayOptions> overlayOpitonsList = new ArrayList<OverlayOptions>();
        for (LatLng latLng : list) {
            OverlayOptions overlayOptions = new MarkerOptions().position(latLng)
                    .icon(markerIcon)
                    .zIndex(9);
            overlayOpitonsList.add(overlayOptions);
        }
        mBaiduMap.addOverlays(overlayOpitonsList);
    }

    /**
     * Answers the order query that onEvent triggers.
     */
    GetOrderInfosPresenter.GetOrderInfosView orderInfoCallback = new GetOrderInfosPresenter.GetOrderInfosView() {
        @Override
        public void onSuccess(GetOrderInfosBean bean) {
            loadingDialog.dismiss();

            // Only status "2" does anything here: the screen opens CalledSingleActivity for the
            // same order and finishes itself. Any other status leaves the user on this screen.
            if (bean.getData().getOrderStatus().equals("2")){
                Intent intent = new Intent(YingJiActivity.this, CalledSingleActivity.class);
                intent.putExtra("orderNo", orderNo);
                startActivity(intent);
                finish();

            }

        }

        @Override
        public void onFailure() {
            loadingDialog.dismiss();
        }
    };

    /**
     * Second step of the payment chain. The loading dialog shown by the pay button stays up
     * through this step and is dismissed by the prepay callback.
     */
    SubmitOrderPresenter.SubmitOrderListener submitOrderCallback = new SubmitOrderPresenter.SubmitOrderListener() {
        @Override
        public void onSubmitOrderFailed() {
            loadingDialog.dismiss();
        }

        @Override
        public void onSubmitOrderSuccess(SubmitOrderBean bean) {
            // The prepay is typed "EMERGENCY", and its price is read again from depositAmountTV,
            // so it matches the depositNum that was just submitted.
            PrepayParams params = new PrepayParams();
            params.setOrderSN(orderNo);
            params.setType("EMERGENCY");
            params.setActualPrice(TextUtil.getTextViewContent(depositAmountTV));
            prepayPresenter.requestPrepay(JsonUtil.toJson(params));
        }
    };

    /**
     * Receives the "brand" dictionary when the brand field is clicked. It is attached to the
     * shared dicPresenter just before each request.
     */
    DicPresenter.DicView brandCallback = new DicPresenter.DicView() {
        @Override
        public void onDicError() {
            loadingDialog.dismiss();
        }

        @Override
        public void onDicFailed(DicBean bean) {
            loadingDialog.dismiss();
        }

        @Override
        public void onDicLoaded(DicBean bean) {
            loadingDialog.dismiss();
            showBrandPicker(bean.getData());
        }
    };

    /**
     * Receives the "deposit" dictionary requested in loadData.
     */
    DicPresenter.DicView depositCallback = new DicPresenter.DicView() {
        @Override
        public void onDicError() {
            loadingDialog.dismiss();
        }

        @Override
        public void onDicFailed(DicBean bean) {
            loadingDialog.dismiss();
        }

        @Override
        public void onDicLoaded(DicBean bean) {
            loadingDialog.dismiss();
            // Only the first entry's value is used. The text shown becomes the deposit sent with
            // both the submit and the prepay request.
            depositAmountTV.setText(bean.getData().get(0).getDicItemValue());
        }
    };

    /**
     * Turns each dictionary entry into a picker item, with the entry name as its text and its id
     * as its value. A null list gives an empty picker.
     */
    private void showBrandPicker(List<DicBean.Data> list) {
        final List<WheelItem> items = new ArrayList<>();
        if(list != null) {
            for (DicBean.Data data : list) {
                PickerItem item = new PickerItem();
                item.text = data.getDicItemName();
                item.value = data.getId();
                items.add(item);
            }
        }

        final WheelPickerDialog dialog = new WheelPickerDialog(context);
        dialog.setTitle("");
        dialog.setSelectTextColor(R.color.selectWheelViewColor333333);
        dialog.setSelectTextSize(R.dimen.textSize_20);
        dialog.setUnselectTextColor(R.color.selectWheelViewColor999999);
        dialog.setUnselectTextSize(R.dimen.textSize_20);
        dialog.setItems(items);
        dialog.setOnSelectListener(new OnPositionSelectListener() {
            @Override
            public void onSelected(int position) {
                // The chosen item's text fills brandTV, which the pay-button check reads. Its
                // value goes to elevatorBrand, which is submitted with the order.
                brandTV.setText(items.get(position).getText());
                elevatorBrand = items.get(position).getValue();
            }
        });
        dialog.show();
    }

    /**
     * 开启地图
     *
     */
    private void initMap() {
        // Zoom controls are hidden because the locate button re-centres the map. My-location
        // display must be enabled before location data is set.
        mapView = (MapView) findViewById(R.id.bmapView);
        mapView.showZoomControls(false);
        mBaiduMap = mapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);
        // 定位初始化
        MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null);
        mBaiduMap.setMyLocationConfiguration(config);


        //传感器装置接收方向信息
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // Registers this activity for orientation updates at UI rate, so onSensorChanged receives
        // the heading. onDestroy unregisters it.
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_UI);

        loadParkPoints();
    }

    /**
     * Embedded park list; only its lng and lat fields are read.
     */
    String parksJson = "[\n" +
            "    {\"lng\": 116.306034, \"lat\": 40.137779, \"name\": \"滨河森林公园\", \"address\": \"北京市昌平区南门大道巩华城东侧\"},\n" +
            "    {\"lng\": 116.475291, \"lat\": 39.779661, \"name\": \"南海子公园\", \"address\": \"北京市大兴区黄亦路16号\"},\n" +
            "    {\"lng\": 116.748887, \"lat\": 39.8824, \"name\": \"通州大运河森林公园\", \"address\": \"北京市通州区宋梁路南段\"},\n" +
            "    {\"lng\": 116.465537, \"lat\": 40.128989, \"name\": \"未来科学城滨水公园\", \"address\": \"北京市昌平区未来科学城内\"},\n" +
            "    {\"lng\": 116.209193, \"lat\": 39.978535, \"name\": \"北京西山国家森林公园(昌华园区)\", \"address\": \"闵庄路与香山南路交叉口西行100米\"},\n" +
            "    {\"lng\": 116.183872, \"lat\": 39.895655, \"name\": \"永定河休闲森林公园\", \"address\": \"北京市石景山区京原路55号\"},\n" +
            "    {\"lng\": 116.326526, \"lat\": 39.922467, \"name\": \"玉渊潭公园\", \"address\": \"北京市海淀区西三环中路10号\"},\n" +
            "    {\"lng\": 116.388442, \"lat\": 39.88066, \"name\": \"陶然亭公园\", \"address\": \"北京市西城区太平街19号\"},\n" +
            "    {\"lng\": 116.39548, \"lat\": 39.932909, \"name\": \"北海公园\", \"address\": \"北京市西城区文津街1号\"},\n" +
            "    {\"lng\": 116.32483, \"lat\": 39.948437, \"name\": \"紫竹院公园\", \"address\": \"北京市海淀区中关村南大街35号\"}\n" +
            "]";

    /**
     * Parses parksJson into parkPoints and draws one marker per point. The name and address fields
     * are ignored.
     */
    private void loadParkPoints() {
        try {
            JSONArray jsonArray = new JSONArray(parksJson);
            parkPoints = new ArrayList<>();
            double lng = 0.0;
            double lat = 0.0;
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                lng = jsonObject.getDouble("lng");
                lat = jsonObject.getDouble("lat");

                // LatLng takes latitude first, so the two values are swapped relative to their
                // order in the JSON.
                LatLng latLng = new LatLng(lat, lng);
                parkPoints.add(latLng);
            }
            if (parkPoints != null) {
                addParkMarkers(parkPoints);
            }

        } catch (JSONException e) {
            // If parsing fails, the trace is printed and addParkMarkers is never reached, so no
            // park markers appear, not even for points already parsed.
            e.printStackTrace();
        }
    }

    /**
     * Registers locationListener before the options are set and the client started, so the first
     * result is not missed. Coordinates are requested in bd09ll, which matches what the map draws.
     */
    private void initLocation() {
        // 定位初始化
        locationClient = new LocationClient(YingJiActivity.this);
        // 通过LocationClientOption设置LocationClient相关参数
        locationClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置定位模式
        option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度，默认值gcj02
        option.setScanSpan(0); // 设置发起定位请求的间隔时间为0
        option.setOpenGps(true); // 使用gps
        option.setIsNeedAddress(true);
        option.setIsNeedLocationPoiList(true);
        locationClient.setLocOption(option);
        // onDestroy stops this client.
        locationClient.start(); // 开启定位
    }

    /**
     * 定位结果回调
     *
     */
    private BDAbstractLocationListener locationListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // mapView 为空时不处理新接收的位置
            if (location == null || mapView == null) {
                return;
            }
            // Position and radius are stored on every result, whatever its type, so the marker and
            // the locate button follow the latest result.
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            locationRadius = location.getRadius();
            // Uses the current direction field, so a new fix keeps the heading most recently set
            // by the sensor.
            myLocationData = new MyLocationData.Builder().accuracy(locationRadius).direction(direction).latitude(latitude).longitude(longitude).build();
            mBaiduMap.setMyLocationData(myLocationData);

            // Only GPS, network and offline fixes may move the camera. Other result types still
            // update the marker data above.
            if (location.getLocType() == BDLocation.TypeGpsLocation || location.getLocType() == BDLocation.TypeNetWorkLocation
                    || location.getLocType() == BDLocation.TypeOffLineLocation) {
                // Centres once at zoom 18 on the first qualifying fix. Later fixes move the marker
                // but leave the user's panning alone.
                if (isFirstLocate) {
                    isFirstLocate = false;
                    LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.target(ll).zoom(18.0f);
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                }
            }
        }
    };

    /**
     * 调起微信支付
     */
    private void startWechatPay(final PrepayBean bean) {
        // Registers the app id taken from the prepay response before any request is sent with it.
        wxApi = WXAPIFactory.createWXAPI(context, null);
        wxApi.registerApp(bean.getData().getAppId());

        Runnable payRunnable = new Runnable() {


            @Override
            public void run() {
                //调用微信支付的sdk
                PayReq payReq = new PayReq();
                payReq.appId = bean.getData().getAppId();
                payReq.partnerId = bean.getData().getPartnerId();
                payReq.prepayId = bean.getData().getPrepayId();
                payReq.packageValue = bean.getData().getPackageValue();
                payReq.nonceStr = bean.getData().getNonceStr();
                payReq.timeStamp = bean.getData().getTimeStamp();
                payReq.sign = bean.getData().getSign();
                wxApi.sendReq(payReq);
            }
        };

        // All PayReq fields are copied from the prepay response as received; the request is sent
        // from a separate thread.
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Last step of the chain: hides the loading dialog, then hands the response to startWechatPay.
     */
    PrepayPresenter.PrepayListener prepayCallback = new PrepayPresenter.PrepayListener() {
        @Override
        public void onPrepayFailed() {
            loadingDialog.dismiss();
        }

        @Override
        public void onPrepaySuccess(PrepayBean bean) {
            loadingDialog.dismiss();
            startWechatPay(bean);
        }
    };

    /**
     * Binds the views and wires the click handlers. The handlers use presenters that loadData
     * creates, and the phone field is prefilled with the session user name.
     */
    @Override
    public void initViews() {
        // Registers for EventBus events; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        locationBtn = (ImageView) findViewById(R.id.myLoaction);

        backImg = (ImageView) findViewById(R.id.backImg);
        payBtn = (Button) findViewById(R.id.payBtn);
        addressTV= (TextView)findViewById(R.id.addressTV);
        addressTV.setText(address);
        contactTelEt = (EditText) findViewById(R.id.contactTelEt);
        contactTelEt.setText(UserSession.getUserName(context));
        errorDesEt = (EditText) findViewById(R.id.errorDesEt);
        brandTV = (TextView) findViewById(R.id.pinpaiTV);
        depositAmountTV = (TextView)findViewById(R.id.depositAmount);

        brandTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reuses the presenter that loadData set up for deposits. It switches the callback
                // before loading, so later results go to the brand picker.
                loadingDialog.show();
                DicParams params = new DicParams("brand");
                dicPresenter.setView(brandCallback);
                dicPresenter.loadDic(JsonUtil.toJson(params));
            }
        });

        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        locationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Re-centres at zoom 19 on the last stored fix. Before any fix arrives, the camera
                // animates to 0,0.
                LatLng ll = new LatLng(latitude, longitude);
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(ll).zoom(19.0f);
                MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(builder.build());
                mBaiduMap.animateMapStatus(u);
            }
        });
        bottomSheetLayout = findViewById(R.id.bottom_sheet);
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetLayout);
        // Both callbacks are empty, so only the behaviour's default dragging applies.
        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {


            @Override
            public void onStateChanged(View bottomSheet, int newState) {

            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {

            }
        });

        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks the fields in a fixed order (phone, brand, description) and toasts only
                // the first one that is empty. Submission starts only when all three are filled.
                if (TextUtil.isEditTextEmpty(contactTelEt)) {
                    CommonUtil.showToast(context, "请填写联系人电话");
                } else if (TextUtil.isTextViewEmpty(brandTV)){
                    CommonUtil.showToast(context, "请选择电梯品牌");
                } else if (TextUtil.isEditTextEmpty(errorDesEt)) {
                    CommonUtil.showToast(context, "请填写故障描述");
                } else {
                    loadingDialog.show();
                    SubmitOrderParams params = new SubmitOrderParams();
                    params.setOrderNo(orderNo);
                    params.setContactTel(TextUtil.getEditTextContent(contactTelEt));
                    params.setErrorDes(TextUtil.getEditTextContent(errorDesEt));
                    params.setElevatorBrand(elevatorBrand);
                    // The deposit is whatever text depositAmountTV shows, so if the deposit
                    // dictionary has not loaded yet, it sends the layout's initial text.
                    params.setDepositNum(TextUtil.getTextViewContent(depositAmountTV));
                    submitOrderPresenter.submitOrder(JsonUtil.toJson(params));
                }
            }
        });
    }

    /**
     * Missing extras leave address and orderNo null. It always returns true.
     */
    @Override
    public boolean readExtras() {
        if(getIntent().getExtras()!=null){
            address=getIntent().getExtras().getString("detailAddress");
            orderNo = getIntent().getExtras().getString("orderNo");
        }
        return true;
    }

    /**
     * Inflates the layout before initMap looks up the map view, then starts the location request
     * once the map exists.
     */
    @Override
    public void setLayout() {
        setContentView(R.layout.activity_yingji);
        initMap();
        initLocation();

    }

    /**
     * Shows the loading dialog, which depositCallback dismisses, and requests the deposit
     * dictionary first, then creates the remaining presenters.
     */
    @Override
    public void loadData() {
        loadingDialog.show();
        dicPresenter = new DicPresenter(context);
        dicPresenter.setView(depositCallback);
        DicParams params = new DicParams("deposit");
        dicPresenter.loadDic(JsonUtil.toJson(params));

        submitOrderPresenter = new SubmitOrderPresenter(context);
        submitOrderPresenter.setListener(submitOrderCallback);

        prepayPresenter = new PrepayPresenter(context);
        prepayPresenter.setListener(prepayCallback);

        orderInfoPresenter = new GetOrderInfosPresenter(context);
        orderInfoPresenter.setView(orderInfoCallback);
    }


    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }


    /**
     * Stops the sensor and location updates before the map is destroyed, and turns off my-location
     * display before mapView.onDestroy. Then it unregisters from EventBus.
     */
    @Override
    protected void onDestroy() {
        //移除监听方法
        sensorManager.unregisterListener(this);
        locationClient.stop();
        mBaiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Runs on the main thread. Any EmptyMarker event queries the order's status through
     * orderInfoCallback.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EmptyMarker event) {
        orderInfoPresenter.requestOrderInfos(orderNo);
    }

    /**
     * Forwards the pause to the map view, which the map view needs for its own lifecycle.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * Resumes the map view along with the activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }


    @Override
    public void onSensorChanged(SensorEvent event) {
        //得到方向角度
        double degree = event.values[SensorManager.DATA_X];
        // Redraws only when the heading differs by more than 1 degree from the last drawn one. For
        // example, after a redraw at 90.0, a reading of 90.6 is ignored and 91.2 redraws with
        // direction 91.2.
        if (Math.abs(degree - lastSensorDegree) > 1) {
            direction = (float) degree;
            //强制刷新地图
            myLocationData = new MyLocationData.Builder()
                    .accuracy(locationRadius)
                    .direction(direction)
                    .latitude(latitude)
                    .longitude(longitude).build();
            mBaiduMap.setMyLocationData(myLocationData);

            // Updated only after a redraw, so the comparison is against the drawn heading. A slow
            // drift of under one degree per event adds up until it redraws.
            lastSensorDegree = degree;
        }
    }
}
