/*
 * Lets the user order elevator maintenance from a map screen and then pay for it. The map shows
 * the device's position from the Baidu location client, turns the position marker with orientation
 * sensor readings, and places markers for a fixed list of points parsed from embedded JSON. A
 * maintainFee dictionary request supplies the price for the chosen plan, and a brand dictionary
 * request fills a picker. The pay button submits the order, then asks for prepay data and hands it
 * to the IWXAPI payment SDK. One DicPresenter serves both dictionary requests, so its view is set
 * just before each call, and an EventBus event makes the screen re-query the order and leave once
 * its status is "2".
 */
package jbo.DTOwner.view.activitys;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jbo.chuck.wheelpackerview.library.listener.OnPositionSelectListener;
import jbo.chuck.wheelpackerview.library.model.PickerItem;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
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

import jbo.DTOwner.R;
import jbo.DTOwner.config.ApiUrls;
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
import jbo.DTOwner.view.BaseNewActivity;
import jbo.DTOwner.view.data.EmptyMarker;
import jbo.DTOwner.view.widget.WheelPickerDialog;
import jbo.chuck.wheelpackerview.library.model.WheelItem;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电梯维保页面
 */
public class BaoyangActivity extends BaseNewActivity implements OnClickListener, SensorEventListener {
    private MapView mapView;
    private ImageView myLocationBtn, backBtn;
    private TextView addressTV, brandTV, byType1TV, byType2TV, byType3TV, byType4TV, detailTV, amountTV;
    private Button payBtn;
    private EditText contactTelEt;

    private BaiduMap baiduMap;
    private LocationClient locationClient;
    private BitmapDescriptor markerIcon;
    /**
     * Accuracy radius of the latest fix, kept so that sensor updates can rebuild the location data
     * without waiting for a new fix.
     */
    private float locationRadius;
    /**
     * Last fixed coordinates; both stay 0 until the first fix, so the my-location button centers
     * on 0,0 before then.
     */
    private double latitude = 0;
    private double longitude = 0;
    /**
     * Cleared on the first GPS, network or offline fix, so only that fix moves the camera
     * automatically.
     */
    private boolean firstLocate = true;
    private SensorManager sensorManager;
    private MyLocationData locationData;

    /**
     * Heading last pushed to the map; onSensorChanged compares each new reading against it.
     */
    private Double lastSensorValue = 0.0;
    private float direction = 0;

    /**
     * orderNo comes from the launching intent and is sent by the submit, prepay and order-info
     * requests; address only fills addressTV.
     */
    private String orderNo, address;
    private ArrayList<LatLng> parkLatLngs;
    /**
     * 0 means no plan is chosen, which blocks payment; the codes are sent as the defend type and
     * also pick the fee in updateAmountByType.
     */
    private int selectedType = 0;   //19:半月；20：季度；21：半年；22：年度

    private DicPresenter dicPresenter;
    private SubmitOrderPresenter submitOrderPresenter;
    private GetOrderInfosPresenter orderInfoPresenter;
    private PrepayPresenter prepayPresenter;
    private IWXAPI wxApi;
    /**
     * Id of the brand chosen in the picker, sent with the order, while brandTV holds its display
     * name.
     */
    private String elevatorBrand = "";
    /**
     * Fee entries from the maintainFee request; the list is empty until that request loads, so
     * prices shown before then are empty.
     */
    private List<DicBean.Data> dicItems = new ArrayList<>();
    private LinearLayout bottomSheetLayout;
    BottomSheetBehavior bottomSheetBehavior;

    public BaoyangActivity() {
        // One icon is shared by every park marker added in addParkMarkers.
        markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_mark);
    }

    @Override
    public boolean readExtras() {
        // When the intent has no extras, both values stay null; the method returns true in every
        // case.
        if (getIntent().getExtras() != null) {
            address = getIntent().getExtras().getString("detailAddress");
            orderNo = getIntent().getExtras().getString("orderNo");
        }
        return true;
    }

    @Override
    public void setLayout() {
        // The layout must be set before initMap, which looks up the map view, and before
        // startLocation, whose listener writes to that map.
        setContentView(R.layout.activity_baoyang);
        initMap();
        startLocation();
    }

    @Override
    public void initViews() {
        // Registered here and unregistered in onDestroy, so onEvent receives EmptyMarker posts
        // while the screen exists.
        EventBus.getDefault().register(this);

        myLocationBtn = findViewById(R.id.myLoaction);
        backBtn = findViewById(R.id.backImg);

        addressTV = findViewById(R.id.addressTV);
        addressTV.setText(address);

        contactTelEt = findViewById(R.id.contactTelEt);
        // Prefills the phone field with the stored user name; the user can still edit it before
        // paying.
        contactTelEt.setText(UserSession.getUserName(context));

        payBtn = findViewById(R.id.payBtn);

        brandTV = findViewById(R.id.pinpaiTV);
        byType1TV = findViewById(R.id.byType1);
        byType2TV = findViewById(R.id.byType2);
        byType3TV = findViewById(R.id.byType3);
        byType4TV = findViewById(R.id.byType4);
        detailTV = findViewById(R.id.baoyangDetailTV);
        amountTV = findViewById(R.id.baoyangAmount);

        detailTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BaoyangActivity.this, WebViewActivity.class);
                intent.putExtra("webUrl", ApiUrls.maintenanceUrl);
                intent.putExtra("title", "常规保养");
                startActivity(intent);
            }
        });

        brandTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The shared DicPresenter is pointed at brandCallback before loading, because
                // loadData left it on maintainFeeCallback; the dialog stays up until brandCallback
                // dismisses it.
                loadingDialog.show();
                DicParams params = new DicParams("brand");
                dicPresenter.setView(brandCallback);
                dicPresenter.loadDic(JsonUtil.toJson(params));
            }
        });

        // The four plan buttons work alike: each sets its code, gives itself the checked
        // background, resets the other three and refreshes the price, so at most one looks checked
        // after a tap.
        byType1TV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedType = 19;
                byType1TV.setBackgroundResource(R.mipmap.o_check_box);
                byType2TV.setBackgroundResource(R.drawable.yuanjiao_f5f6f9);
                byType3TV.setBackgroundResource(R.drawable.yuanjiao_f5f6f9);
                byType4TV.setBackgroundResource(R.drawable.yuanjiao_f5f6f9);
                updateAmountByType();
            }
        });
        byType2TV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedType = 20;
                byType1TV.setBackgroundResource(R.drawable.yuanjiao_f5f6f9);
                byType2TV.setBackgroundResource(R.mipmap.o_check_box);
                byType3TV.setBackgroundResource(R.drawable.yuanjiao_f5f6f9);
                byType4TV.setBackgroundResource(R.drawable.yuanjiao_f5f6f9);
                updateAmountByType();
            }
        });
        byType3TV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedType = 21;
                byType1TV.setBackgroundResource(R.drawable.yuanjiao_f5f6f9);
                byType2TV.setBackgroundResource(R.drawable.yuanjiao_f5f6f9);
                byType3TV.setBackgroundResource(R.mipmap.o_check_box);
                byType4TV.setBackgroundResource(R.drawable.yuanjiao_f5f6f9);
                updateAmountByType();
            }
        });
        byType4TV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedType = 22;
                byType1TV.setBackgroundResource(R.drawable.yuanjiao_f5f6f9);
                byType2TV.setBackgroundResource(R.drawable.yuanjiao_f5f6f9);
                byType3TV.setBackgroundResource(R.drawable.yuanjiao_f5f6f9);
                byType4TV.setBackgroundResource(R.mipmap.o_check_box);
                updateAmountByType();
            }
        });

        backBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        myLocationBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Re-centers on the last stored fix at zoom 19, closer than the zoom 18 used for
                // the first fix.
                LatLng ll = new LatLng(latitude,
                        longitude);
                MapStatus mMapStatus = new MapStatus.Builder()
                        .target(ll).zoom(19).build();
                // 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
                MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
                        .newMapStatus(mMapStatus);
                // 改变地图状态
                baiduMap.animateMapStatus(mMapStatusUpdate);
            }
        });

        payBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in the order phone, brand, plan; the first failure shows a toast and
                // stops the submit.
                if (TextUtil.isEditTextEmpty(contactTelEt)) {
                    CommonUtil.showToast(context, "请填写联系人电话");
                    return;
                }
                if (TextUtil.isTextViewEmpty(brandTV)) {
                    CommonUtil.showToast(context, "请选择电梯品牌");
                    return;
                }
                if (selectedType == 0) {
                    CommonUtil.showToast(context, "请选择保养类型");
                    return;
                }
                loadingDialog.show();
                // The deposit is the price text in amountTV, that is, whatever updateAmountByType
                // last wrote. The dialog stays open through submit and prepay until a failure
                // callback or prepay success closes it.
                SubmitOrderParams params = new SubmitOrderParams();
                params.setOrderNo(orderNo);
                params.setContactTel(TextUtil.getEditTextContent(contactTelEt));
                params.setElevatorBrand(elevatorBrand);
                params.setDefendType(String.valueOf(selectedType));
                params.setDepositNum(TextUtil.getTextViewContent(amountTV));
                submitOrderPresenter.submitOrder(JsonUtil.toJson(params));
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
    }

    @Override
    public void loadData() {
        loadingDialog.show();
        // The fee dictionary is requested first; its callback either preselects a plan or closes
        // the screen.
        dicPresenter = new DicPresenter(context);
        dicPresenter.setView(maintainFeeCallback);
        DicParams params = new DicParams("maintainFee");
        dicPresenter.loadDic(JsonUtil.toJson(params));

        // The submit, prepay and order-info presenters are created here, so the pay button and
        // onEvent depend on this method having run.
        submitOrderPresenter = new SubmitOrderPresenter(context);
        submitOrderPresenter.setListener(submitCallback);
        prepayPresenter = new PrepayPresenter(context);
        prepayPresenter.setListener(prepayCallback);
        orderInfoPresenter = new GetOrderInfosPresenter(context);
        orderInfoPresenter.setView(orderInfoCallback);
    }

    //地图定位监听器
    private BDAbstractLocationListener locationListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Results without data, or those arriving when there is no map view, are dropped.
            if (bdLocation == null || mapView == null) {
                return;
            }
            latitude = bdLocation.getLatitude();
            longitude = bdLocation.getLongitude();
            locationRadius = bdLocation.getRadius();

            locationData = new MyLocationData.Builder().accuracy(locationRadius)
                    .direction(direction).latitude(latitude).longitude(longitude).build();

            baiduMap.setMyLocationData(locationData);
            // Only GPS, network and offline results count as usable for the first camera move.
            // Other result types update the dot but leave firstLocate set, so a later usable fix
            // still centers the map.
            if ((bdLocation.getLocType() == BDLocation.TypeGpsLocation
                    || bdLocation.getLocType() == BDLocation.TypeNetWorkLocation
                    || bdLocation.getLocType() == BDLocation.TypeOffLineLocation) &&
                    firstLocate) {
                firstLocate = false;
                LatLng ll = new LatLng(bdLocation.getLatitude(),
                        bdLocation.getLongitude());
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(ll).zoom(18.0f);
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

            }
        }
    };

    @Override
    protected void onDestroy() {
        // Sensor and location updates stop before the map view is destroyed, so their callbacks
        // stop writing to the map; the EventBus registration is dropped last.
        sensorManager.unregisterListener(this);
        locationClient.stop();
        // 关闭定位图层
        baiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EmptyMarker msg) {
        // Any EmptyMarker post re-queries this order, and the answer goes to orderInfoCallback.
        orderInfoPresenter.requestOrderInfos(orderNo);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // MapView needs the activity's pause and resume forwarded to it.
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    /**
     * 在地图上加载公园点位
     */
    private void addParkMarkers(ArrayList<LatLng> parkPoints) {
        // Builds every marker option first and adds them in one addOverlays call; zIndex 9 sets
        // their drawing order among overlays.
        List<OverlayOptions> overlayOptionses = new ArrayList<>();
        for (LatLng latLng : parkPoints
        ) {
            OverlayOptions option = new MarkerOptions().position(latLng).icon(markerIcon)
                    .zIndex(9);

            overlayOptionses.add(option);
        }

        baiduMap.addOverlays(overlayOptionses);
    }

    /**
     * 传感器变化回调
     */
    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // Takes the first value of the orientation reading, the azimuth in degrees. For example,
        // with a stored 90.0, a reading of 90.8 is ignored, while 91.5 redraws the dot and becomes
        // the stored value.
        double x = sensorEvent.values[SensorManager.DATA_X];
        // Only turns larger than one degree redraw the location marker, to avoid redrawing on
        // sensor jitter. The reading is stored only on a redraw, so a slow drift made of small
        // steps adds up until it passes the threshold.
        if (Math.abs(x - lastSensorValue) > 1.0) {
            direction = (float) x;
            // Reuses the stored fix and radius, since only the heading changed.
            locationData = new MyLocationData.Builder().accuracy(locationRadius)
                    .direction(direction).latitude(latitude).longitude(longitude).build();
            baiduMap.setMyLocationData(locationData);
            lastSensorValue = x;
        }
    }

    /**
     * 传感器精度变化回调
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
    }

    SubmitOrderPresenter.SubmitOrderListener submitCallback = new SubmitOrderPresenter.SubmitOrderListener() {
        @Override
        public void onSubmitOrderFailed() {
            loadingDialog.dismiss();
        }

        @Override
        public void onSubmitOrderSuccess(SubmitOrderBean bean) {
            PrepayParams params = new PrepayParams();
            params.setOrderSN(orderNo);
            params.setType("MAINTAIN");
            params.setActualPrice(TextUtil.getTextViewContent(amountTV));
            prepayPresenter.requestPrepay(JsonUtil.toJson(params));
        }
    };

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
            // If bean.getData() is null, showBrandPicker shows an empty picker.
            showBrandPicker(bean.getData());
        }
    };

    DicPresenter.DicView maintainFeeCallback = new DicPresenter.DicView() {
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
            dicItems = bean.getData();
            // With a null list or fewer than four entries the screen closes; otherwise code 19 is
            // preselected and its price shown.
            if (dicItems != null && dicItems.size() >= 4) {
                selectedType = 19;
                updateAmountByType();
            } else{
                finish();
            }
        }
    };

    /**
     * Scans every fee entry by name substring for the four plans, keeping the last match of each,
     * then shows the value for selectedType. For example, with selectedType 21 and an entry named
     * 半年保养 valued "600", amountTV shows "600". If no entry matches, it shows an empty string, and
     * with selectedType 0 the text is left unchanged.
     */
    private void updateAmountByType() {
        String halfmounth = "";

        String jidu = "";

        String halfyear = "";

        String year = "";
        for (DicBean.Data dic : dicItems) {
            if (dic.getDicItemName().contains("半月保养")) {
                halfmounth = dic.getDicItemValue();
            } else if (dic.getDicItemName().contains("季度保养")) {
                jidu = dic.getDicItemValue();
            } else if (dic.getDicItemName().contains("半年保养")) {
                halfyear = dic.getDicItemValue();
            } else if (dic.getDicItemName().contains("年度保养")) {
                year = dic.getDicItemValue();
            }
        }
        if (selectedType == 19) {
            amountTV.setText(halfmounth);
        } else if (selectedType == 20) {
            amountTV.setText(jidu);
        } else if (selectedType == 21) {
            amountTV.setText(halfyear);
        } else if (selectedType == 22) {
            amountTV.setText(year);
        }
    }

    PrepayPresenter.PrepayListener prepayCallback = new PrepayPresenter.PrepayListener() {
        @Override
        public void onPrepayFailed() {
            loadingDialog.dismiss();
        }

        @Override
        public void onPrepaySuccess(PrepayBean bean) {
            loadingDialog.dismiss();
            // Prepay success hands the response straight to the payment SDK.
            startWxPay(bean);
        }
    };

    /**
     * Registers the app id from the prepay response with the SDK, then copies the response's
     * signing fields into a PayReq and sends it from a new thread.
     */
    private void startWxPay(final PrepayBean prepayBean) {
        wxApi = WXAPIFactory.createWXAPI(context, null);
        wxApi.registerApp(prepayBean.getData().getAppId());
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayReq request = new PayReq();
                request.appId = prepayBean.getData().getAppId();
                request.partnerId = prepayBean.getData().getPartnerId();
                request.prepayId = prepayBean.getData().getPrepayId();
                request.packageValue = prepayBean.getData().getPackageValue();
                request.nonceStr = prepayBean.getData().getNonceStr();
                request.timeStamp = prepayBean.getData().getTimeStamp();
                request.sign = prepayBean.getData().getSign();

                wxApi.sendReq(request);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Maps each dictionary entry to a picker item, with the name as text and the id as value; a
     * null list gives an empty picker.
     */
    private void showBrandPicker(List<DicBean.Data> items) {
        final List<WheelItem> items2 = new ArrayList<>();
        if (items != null) {
            for (DicBean.Data item : items) {
                PickerItem item2 = new PickerItem();
                item2.text = item.getDicItemName();
                item2.value = item.getId();
                items2.add(item2);
            }
        }

        WheelPickerDialog dialog = new WheelPickerDialog(context);
        dialog.setTitle("");
        dialog.setSelectTextColor(R.color.selectWheelViewColor333333);
        dialog.setSelectTextSize(R.dimen.textSize_20);
        dialog.setUnselectTextColor(R.color.selectWheelViewColor999999);
        dialog.setUnselectTextSize(R.dimen.textSize_20);
        dialog.setItems(items2);
        dialog.setOnSelectListener(new OnPositionSelectListener() {
            @Override
            public void onSelected(int index) {
                // index refers to items2, which is built in the same order as the dictionary list.
                brandTV.setText(items2.get(index).getText());
                elevatorBrand = items2.get(index).getValue();
            }
        });
        dialog.show();
    }

    private void initMap() {
        // Shows the location layer in NORMAL mode with direction on and the default icon,
        // registers for orientation readings at UI rate, and then loads the park markers.
        mapView = (MapView) findViewById(R.id.bmapView);
        mapView.showZoomControls(false);
        baiduMap = mapView.getMap();
        baiduMap.setMyLocationEnabled(true);

        MyLocationConfiguration myLocationConfig = new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL, true, null);
        baiduMap.setMyLocationConfiguration(myLocationConfig);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                SensorManager.SENSOR_DELAY_UI);

        loadParkPoints();
    }

    private void loadParkPoints() {
        try {
            // Any JSONException aborts before addParkMarkers runs, so either all points get
            // markers or none do.
            JSONArray parks = new JSONArray(parksJson);

            parkLatLngs = new ArrayList<>();
            for (int i = 0; i < parks.length(); i++) {
                JSONObject park = parks.getJSONObject(i);
                double lng = park.getDouble("lng");
                double lat = park.getDouble("lat");
                // LatLng takes latitude first, while the JSON lists lng first.
                LatLng latLng = new LatLng(lat, lng);

                parkLatLngs.add(latLng);
            }

            if(parkLatLngs != null)
                addParkMarkers(parkLatLngs);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void startLocation() {
        // Requests high-accuracy mode with GPS on, coordinates in bd09ll to match the map, and a
        // scan span of 0, which asks for a single fix instead of periodic ones. Address and POI
        // data are requested, but the listener reads only position, radius and type.
        locationClient = new LocationClient(this);
        locationClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setScanSpan(0);
        option.setOpenGps(true);
        option.setIsNeedAddress(true);
        option.setIsNeedLocationPoiList(true);
        locationClient.setLocOption(option);
        locationClient.start();
    }

    /**
     * An array of objects with lng, lat, name and address fields; loadParkPoints reads only the
     * coordinates.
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
     * Clicks are handled by the per-view listeners set in initViews, so this method has no body.
     */
    @Override
    public void onClick(View view) {
    }

    GetOrderInfosPresenter.GetOrderInfosView orderInfoCallback = new GetOrderInfosPresenter.GetOrderInfosView() {
        @Override
        public void onSuccess(GetOrderInfosBean getOrderInfosBean) {
            loadingDialog.dismiss();
            if (getOrderInfosBean.getData().getOrderStatus().equals("2")) {
                Intent intent1 = new Intent(BaoyangActivity.this, CalledSingleActivity.class);
                intent1.putExtra("orderNo", orderNo);
                intent1.putExtra("orderType", 3);
                startActivity(intent1);
                finish();
            }
        }

        @Override
        public void onFailure() {
            loadingDialog.dismiss();
        }
    };
}
