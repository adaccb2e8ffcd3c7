/*
 * Runs a repair-request screen: a Baidu map shows the user's live position and heading plus fixed
 * park markers, and a bottom sheet form collects contact phone, elevator brand, fault description,
 * fault level and detail, and up to two scene photos. Form choices come from dictionary lookups
 * through DicPresenter, and the shared dicType field sends each result either to a wheel picker or
 * to the detail list. Paying runs three steps in a chain: submit the order, request a prepay
 * record of type REPAIR, then send a WeChat pay request built from it. Photos arrive as EventBus
 * events into the slot that photoIndex names. An EmptyMarker event re-reads the order, and the
 * screen moves on once the order's status is "2".
 */
package jbo.DTOwner.view.activitys;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import jbo.DTOwner.util.LogUtil;

import jbo.chuck.wheelpackerview.library.listener.OnPositionSelectListener;
import jbo.chuck.wheelpackerview.library.model.PickerItem;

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
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jbo.DTOwner.R;
import jbo.DTOwner.manager.UserSession;
import jbo.DTOwner.model.DicBean;
import jbo.DTOwner.model.SubmitOrderBean;
import jbo.DTOwner.model.user.GetOrderInfosBean;
import jbo.DTOwner.model.user.PrepayBean;
import jbo.DTOwner.presenter.PostParams.DicParams;
import jbo.DTOwner.presenter.PostParams.PrepayParams;
import jbo.DTOwner.presenter.PostParams.SubmitOrderParams;
import jbo.DTOwner.request.DicPresenter;
import jbo.DTOwner.request.GetOrderInfosPresenter;
import jbo.DTOwner.request.PrepayPresenter;
import jbo.DTOwner.request.SubmitOrderPresenter;
import jbo.DTOwner.util.CommonUtil;
import jbo.DTOwner.util.JsonUtil;
import jbo.DTOwner.util.TextUtil;
import jbo.DTOwner.view.BaseNewActivity;
import jbo.DTOwner.view.data.EmptyMarker;
import jbo.DTOwner.view.data.PhotoSelectedEvent;
import jbo.DTOwner.view.widget.WheelPickerDialog;
import jbo.chuck.wheelpackerview.library.model.WheelItem;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, sensor and geocoder listener. The location, dictionary, order, prepay and
 * order-info callbacks are held in fields below, and all of them write into the same shared view
 * and id fields.
 */
public class WeiXiuActivity extends BaseNewActivity implements View.OnClickListener, SensorEventListener, OnGetGeoCoderResultListener {
    private ImageView titleLeftImage;
    private TextView titleCenterText;
    private MapView mapView;
    private BaiduMap baiduMap;
    private LocationClient locationClient ;//定位类
    /**
     * Names the photo slot, 1 or 2, that receives the next PhotoSelectedEvent. The tapped slot
     * sets it before the camera opens, and any other value makes onEvent keep neither photo.
     */
    private int photoIndex = 1;

    // 当前精度
    private float locationAccuracy;
    // 定位数据
    private MyLocationData locationData;
    /**
     * Cleared on the first GPS, offline or network fix, so the camera centres on the user only
     * once; later fixes move just the location dot.
     */
    private boolean firstLocate = true;
    //传感器管理器
    private SensorManager sensorManager;

    /**
     * Heading last drawn on the map, in degrees. Each sensor reading is compared with it, and
     * changes of 1 degree or less are skipped.
     */
    private Double lastAzimuth = 0.0;
    /**
     * Heading used in every MyLocationData that either the sensor or the location callback builds,
     * so each redraw keeps the other source's latest value.
     */
    private float azimuth = 0;
    /**
     * Last fix in map coordinates. Both stay 0 until the first fix arrives, so before then the
     * recentre button targets 0,0.
     */
    private double latitude = 0;
    private double longitude = 0;
    /**
     * One shared icon for every park marker that drawMarkers adds.
     */
    private BitmapDescriptor markDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.icon_mark);
    private  ArrayList<LatLng> parkPoints;
    private GeoCoder mCoder = null;
    private ImageView myLocationView;
    private TextView addressText;
    private String detailAddress = "";
    /**
     * Tags the submitted order, the prepay request and the order-info lookup.
     */
    private String orderNo = "";
    /**
     * Decides what a dictionary result means in dicListener and what a picker choice sets in
     * showDicPicker. It holds brandType, errorLevelType, a detail type taken from a chosen level,
     * or empty for the detail picker.
     */
    private String dicType = "";
    /**
     * Uploaded image URLs taken from PhotoSelectedEvent and sent with the order; at least one must
     * be non-empty before paying.
     */
    private String scenePhotoUrl1 = "";
    private String scenePhotoUrl2 = "";
    private ImageView backImage;
    private Button payButton;
    private LinearLayout titleLayout;
    BottomSheetBehavior bottomSheetBehavior;
    private NestedScrollView bottomSheetView;
    private EditText contactTelEdit;
    private EditText errorDesEdit;
    private TextView brandText;
    private ImageView photoView1;
    private ImageView photoView2;
    private TextView errorLevelText;
    private TextView errorLevelDetailText;
    private TextView depositAmountText;
    private RelativeLayout photoLayout1;
    private RelativeLayout photoLayout2;
    /**
     * Dictionary type names sent to the server for the brand and fault-level lookups, and compared
     * against dicType to route results.
     */
    private static String brandType = "brand";
    private static String errorLevelType = "errorLevel";
    /**
     * Detail choices for the chosen fault level. It stays null until a level is picked, and the
     * detail picker reuses it.
     */
    private List<DicBean.Data> dicItems;
    /**
     * Dictionary ids, the part before '#' in a picker value, sent with the order; each stays empty
     * until its choice is made.
     */
    private String elevatorBrandId = "";
    private String errorLevelId = "";
    private String errorLevelDetailId = "";
    /**
     * Shared by the brand, fault-level and detail lookups. Every outcome dismisses the loading
     * dialog.
     */
    DicPresenter.DicView dicListener = new DicPresenter.DicView() {
        @Override
        public void onDicError() {
            loadingDialog.dismiss();
        }

        @Override
        public void onDicFailed(DicBean response) {
            loadingDialog.dismiss();
        }

        @Override
        public void onDicLoaded(DicBean response) {
            loadingDialog.dismiss();

            // dicType is shared state. For the brand and error-level fields the loaded list opens
            // a picker. For any other value, which after an error-level pick is that level's item
            // value, the list becomes the detail choices and its first entry is preselected. A
            // level with no detail entries clears the detail.
            if(dicType.equals(brandType) || dicType.equals(errorLevelType)){
                showDicPicker(response.getData());
            }else{
                dicItems = response.getData();
                errorLevelDetailText.setText(dicItems.isEmpty() ? "" : dicItems.get(0).getDicItemName());
                errorLevelDetailId = dicItems.isEmpty() ? "" : dicItems.get(0).getId();
            }
        }
    };

    /**
     * Receives only the deposit lookup that loadData starts. The amount shown is the first entry's
     * value, and that text later becomes both the order's deposit and the prepay price.
     */
    DicPresenter.DicView depositListener = new DicPresenter.DicView() {
        @Override
        public void onDicError() {
            loadingDialog.dismiss();
        }

        @Override
        public void onDicFailed(DicBean response) {
            loadingDialog.dismiss();
        }

        @Override
        public void onDicLoaded(DicBean response) {
            loadingDialog.dismiss();
            List<DicBean.Data> datas = response.getData();
            depositAmountText.setText(datas.get(0).getDicItemValue());
        }
    };

    private DicPresenter dicPresenter;
    private SubmitOrderPresenter submitOrderPresenter;
    private PrepayPresenter prepayPresenter;
    private GetOrderInfosPresenter orderInfoPresenter;

    /**
     * Success does not dismiss the loading dialog. The dialog stays up through the prepay request,
     * and that request's listener closes it.
     */
    SubmitOrderPresenter.SubmitOrderListener submitOrderListener = new SubmitOrderPresenter.SubmitOrderListener() {
        @Override
        public void onSubmitOrderFailed() {
            loadingDialog.dismiss();
        }

        @Override
        public void onSubmitOrderSuccess(SubmitOrderBean response) {
            // Prepay reuses the orderNo the submission carried and reads the price from the shown
            // deposit text.
            PrepayParams params = new PrepayParams();
            params.setOrderSN(orderNo);
            params.setType("REPAIR");
            params.setActualPrice(TextUtil.getTextViewContent(depositAmountText));
            prepayPresenter.requestPrepay(JsonUtil.toJson(params));
        }
    };

    PrepayPresenter.PrepayListener prepayListener = new PrepayPresenter.PrepayListener() {
        @Override
        public void onPrepayFailed() {
            loadingDialog.dismiss();
        }

        @Override
        public void onPrepaySuccess(PrepayBean response) {
            loadingDialog.dismiss();
            // The prepay fields go straight to WeChat from here.
            startWxPay(response);
        }
    };
    /**
     * Fixed park list as JSON, with lng before lat in each entry; loadParkMarkers parses it into
     * map points once, at setup.
     */
    String parkJson = "[\n" +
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
     * Called after an EmptyMarker event. Status "2" replaces this screen with CalledSingleActivity
     * for the same order; any other status leaves the form open.
     */
    GetOrderInfosPresenter.GetOrderInfosView orderInfoListener = new GetOrderInfosPresenter.GetOrderInfosView() {
        @Override
        public void onSuccess(GetOrderInfosBean response) {
            loadingDialog.dismiss();
            if(response.getData().getOrderStatus().equals("2")){
                Intent intent = new Intent(WeiXiuActivity.this, CalledSingleActivity.class);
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
     * Builds one marker option per point at z-index 9 and adds them all in a single addOverlays
     * call; an empty list adds nothing.
     */
    private void drawMarkers(ArrayList<LatLng> points){
        ArrayList<OverlayOptions> options = new ArrayList<>();
        for(LatLng point:points){
            OverlayOptions option = new MarkerOptions()
                    .position(point)  //设置marker的位置
                    .icon(markDescriptor)  //设置marker图标
                    .zIndex(9);  //设置marker所在层级

            options.add(option);
        }

        //在百度地图中添加标记
        baiduMap.addOverlays(options);
    }

    @Override
    public boolean readExtras() {
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            detailAddress = getIntent().getExtras().getString("detailAddress");
            orderNo = getIntent().getExtras().getString("orderNo");
        }

        return true;
    }

    /**
     * Wraps each dictionary entry as a picker item whose value packs "id#itemValue", so id 7 with
     * value "L2" gives "7#L2". The selection handler splits on '#' to get the id back, and for a
     * fault level it also takes the item value as the next dictionary type. A null list opens an
     * empty picker.
     */
    private void showDicPicker(final List<DicBean.Data> answers){
        final List<WheelItem> items = new ArrayList<>();
        if(answers != null){
            for(DicBean.Data model:answers){
                PickerItem item = new PickerItem();
                item.text = model.getDicItemName();
                item.value = model.getId() + "#" + model.getDicItemValue();
                items.add(item);
            }
        }

        WheelPickerDialog wheelPickerDialog = new WheelPickerDialog(context);
        wheelPickerDialog.setTitle("");
        wheelPickerDialog.setSelectTextColor(R.color.selectWheelViewColor333333);
        wheelPickerDialog.setSelectTextSize(R.dimen.textSize_20);
        wheelPickerDialog.setUnselectTextColor(R.color.selectWheelViewColor999999);
        wheelPickerDialog.setUnselectTextSize(R.dimen.textSize_20);

        wheelPickerDialog.setItems(items);
        wheelPickerDialog.setOnSelectListener(new OnPositionSelectListener() {
            @Override
            public void onSelected(int index) {
                // The branch is chosen by dicType at the moment of selection, not when the picker
                // opened.
                if(dicType.equals(brandType)) {
                    brandText.setText(items.get(index).getText());
                    elevatorBrandId = items.get(index).getValue().split("#")[0];
                }else if(dicType.equals(errorLevelType)) {
                    // The dialog stays up until dicListener handles the detail lookup.
                    loadingDialog.show();
                    errorLevelText.setText(items.get(index).getText());
                    errorLevelId = items.get(index).getValue().split("#")[0];
                    // The second half of the selected value ("id#value") is reused as the
                    // dictionary type for the detail lookup. dicType then no longer matches
                    // brandType or errorLevelType, so the loaded list lands in the detail branch.
                    dicType = items.get(index).getValue().split("#")[1];

                    DicParams params = new DicParams(dicType);
                    dicPresenter.setView(dicListener);
                    dicPresenter.loadDic(JsonUtil.toJson(params));
                }else{
                    errorLevelDetailText.setText(items.get(index).getText());
                    errorLevelDetailId = items.get(index).getValue().split("#")[0];
                }
            }
        });

        wheelPickerDialog.show();
    }


    /**
     * The geocoder is created and its listener set before geocodeDefaultAddress runs, because that
     * result comes back through onGetGeoCodeResult. It needs the content view set first so that
     * bmapView exists.
     */
    private void initMap(){
        mapView =  findViewById(R.id.bmapView);
        mapView.showZoomControls(false);
        baiduMap = mapView.getMap();

        mCoder = GeoCoder.newInstance();
        mCoder.setOnGetGeoCodeResultListener(this);

        //初始化默认地址
        geocodeDefaultAddress();
        //开启定位图层
        baiduMap.setMyLocationEnabled(true);

        //获取传感器管理器实例
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        //添加监听
        sensorManager.registerListener(this,
                sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                SensorManager.SENSOR_DELAY_UI);

        //配置定位图层显示方式
        MyLocationConfiguration myLocationConfiguration = new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL, true, null);
        // NORMAL mode keeps the camera still when the dot moves. The true flag draws the heading
        // arrow, and null keeps the SDK's own location icon.
        baiduMap.setMyLocationConfiguration(myLocationConfiguration);

        loadParkMarkers();
    }

    /**
     * Rebuilds parkPoints from parkJson and swaps each entry into LatLng's (lat, lng) order, so
     * lng 116.39 with lat 39.93 becomes LatLng(39.93, 116.39). A malformed entry throws
     * JSONException, which is printed, and then no markers are drawn.
     */
    private void loadParkMarkers(){
        try {

            JSONArray jsonArray = new JSONArray(parkJson);
            parkPoints = new ArrayList<LatLng>();
            double lng = 0;
            double lat = 0;

            for(int i = 0; i < jsonArray.length(); i++) {

                JSONObject object = jsonArray.getJSONObject(i);
                lng = object.getDouble("lng");
                lat = object.getDouble("lat");

                LatLng point = new LatLng(lat, lng);
                parkPoints.add(point);
            }

            if (parkPoints != null) {
                drawMarkers(parkPoints);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Checks write storage, then read storage, then camera, and stops at the first one missing. It
     * requests that permission with code 102, 101 or 103 and returns false, so the camera opens
     * only on a later tap once all three are granted.
     */
    private boolean checkPermissions(){
        int isPermit = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (isPermit == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
            return false;
        }
        int isReadPermit = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (isReadPermit == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 101);
            return false;
        }
        int isCMPermit = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (isCMPermit == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 103);
            return false;
        }

        return true;
    }

    /**
     * A string starting with "http" loads as a remote URI, and anything else loads as a local file
     * path. Glide centre-crops the image into the view, using the application context rather than
     * this activity.
     */
    private void loadImage(String url, ImageView imgView){
        Uri imgUri;
        if(url.startsWith("http")){
            imgUri = Uri.parse(url);
        }else{
            imgUri = Uri.fromFile(new File(url));
        }
        RequestBuilder<Drawable> drawableTypeRequest=Glide.with(getApplicationContext())
                .load(imgUri);
        drawableTypeRequest.centerCrop();
        drawableTypeRequest.into(imgView);
    }

    @Override
    public void initViews() {
        EventBus.getDefault().register(this);
        titleLeftImage = findViewById(R.id.title_left);
        titleLeftImage.setVisibility(View.VISIBLE);
        titleCenterText = findViewById(R.id.title_center);
        titleCenterText.setVisibility(View.GONE);

        myLocationView = findViewById(R.id.myLoaction);

        addressText = findViewById(R.id.addressTV);
        addressText.setText(detailAddress);

        backImage = findViewById(R.id.backImg);
        payButton = findViewById(R.id.payBtn);
        titleLayout = findViewById(R.id.title_linearlayout);

        contactTelEdit = findViewById(R.id.contactTelEt);
        contactTelEdit.setText(UserSession.getUserName(context));
        errorDesEdit = findViewById(R.id.errorDesEt);
        brandText = findViewById(R.id.pinpaiTV);
        photoLayout1 = findViewById(R.id.photoRL1);
        photoLayout2 = findViewById(R.id.photoRL2);
        photoView1 = findViewById(R.id.photo1);
        photoView2 = findViewById(R.id.photo2);
        errorLevelText = findViewById(R.id.errorLevelTV);
        errorLevelDetailText = findViewById(R.id.errorLevelDetailTV);
        depositAmountText = findViewById(R.id.depositAmount);

        // The title's left arrow collapses the sheet and stays on the screen; only backImage
        // finishes the activity.
        titleLeftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        });

        photoLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // photoIndex is set even when a permission is still missing, so the slot stays
                // chosen for the event that follows a later successful tap.
                photoIndex = 1;
                if(checkPermissions()) {
                    Intent intent = new Intent(WeiXiuActivity.this, CameraActivity.class);
                    // Each slot passes its own file name to CameraActivity.
                    intent.putExtra("filename", "photo1.jpg");
                    startActivity(intent);
                }
            }
        });

        photoLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoIndex = 2;
                if(checkPermissions()) {
                    Intent intent = new Intent(WeiXiuActivity.this, CameraActivity.class);
                    intent.putExtra("filename", "photo2.jpg");
                    startActivity(intent);
                }
            }
        });

        brandText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dicType is set before the request so that dicListener opens the brand picker
                // when the list arrives.
                loadingDialog.show();
                dicType = brandType;
                DicParams params = new DicParams(dicType);
                dicPresenter.setView(dicListener);
                dicPresenter.loadDic(JsonUtil.toJson(params));
            }
        });

        errorLevelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDialog.show();
                dicType = errorLevelType;
                DicParams params = new DicParams(dicType);
                dicPresenter.setView(dicListener);
                dicPresenter.loadDic(JsonUtil.toJson(params));
            }
        });

        errorLevelDetailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens until a fault level is chosen, or when that level's detail list
                // is empty.
                if(dicItems != null && dicItems.size() > 0) {
                    // A brand picked since the error level left dicType at brandType; the detail
                    // picker's choice must land in the detail branch.
                    dicType = "";
                    showDicPicker(dicItems);
                }
            }
        });

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks phone, brand, description, fault level and at least one photo, in that
                // order, and stops at the first gap with a toast. Fault detail and deposit are not
                // checked.
                if(TextUtil.isEditTextEmpty(contactTelEdit)){
                    CommonUtil.showToast(context, "请填写联系人电话");
                }else if(TextUtil.isTextViewEmpty(brandText)){
                    CommonUtil.showToast(context, "请选择电梯品牌");
                }else if(TextUtil.isEditTextEmpty(errorDesEdit)){
                    CommonUtil.showToast(context, "请填写故障描述");
                }else if(TextUtil.isTextViewEmpty(errorLevelText)){
                    CommonUtil.showToast(context, "请选择故障程度");
                }else if(TextUtil.isStringEmpty(scenePhotoUrl1) && TextUtil.isStringEmpty(scenePhotoUrl2)){
                    CommonUtil.showToast(context, "请拍摄现场照片");
                }else{
                    loadingDialog.show();
                    SubmitOrderParams params = new SubmitOrderParams();
                    // The order carries the ids, not the shown names, for brand, level and detail.
                    params.setOrderNo(orderNo);
                    params.setContactTel(TextUtil.getEditTextContent(contactTelEdit));
                    params.setErrorDes(TextUtil.getEditTextContent(errorDesEdit));
                    params.setElevatorBrand(elevatorBrandId);
                    params.setDepositNum(TextUtil.getTextViewContent(depositAmountText));
                    params.setSceneUrl(scenePhotoUrl1);
                    params.setSceneUrl2(scenePhotoUrl2);
                    params.setErrorLevel(errorLevelId);
                    params.setErrorLevelDetail(errorLevelDetailId);
                    submitOrderPresenter.submitOrder(JsonUtil.toJson(params));
                }
            }
        });

        //回到定位点
        myLocationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the last fix, which is 0,0 before any fix. The reverse-geocode result is
                // only logged by onGetReverseGeoCodeResult.
                LatLng currentLatLng = new LatLng(latitude, longitude);
                //地址反编译【经纬度转地址】
                mCoder.reverseGeoCode(new ReverseGeoCodeOption().location(currentLatLng));

                // Zooms to 19, one level closer than the first-fix zoom of 18.
                MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(currentLatLng).zoom(19).build());
                baiduMap.animateMapStatus(msu);
            }
        });

        // 底部弹出框
        bottomSheetView = findViewById(R.id.bottom_sheet);
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetView);
        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) { }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // The title bar fades in with alpha equal to the slide offset once the sheet's top
                // is above twice the title's height. With a 100px title it shows at a top of 150px
                // and hides at a top of 250px.
                if(bottomSheet.getTop() < titleLayout.getHeight() * 2){
                    titleLayout.setVisibility(View.VISIBLE);
                    titleLayout.setAlpha(slideOffset);
                }else{
                    titleLayout.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    public void setLayout() {
        // The layout must be set before initMap looks up bmapView, and location starts only after
        // the map and its location layer exist.
        setContentView(R.layout.activity_weixiu);
        initMap();
        initLocation();
    }

    @Override
    public void loadData() {
        loadingDialog.show();
        dicPresenter = new DicPresenter(context);
        dicPresenter.setView(depositListener);
        DicParams depositParams = new DicParams("deposit");
        dicPresenter.loadDic(JsonUtil.toJson(depositParams));

        submitOrderPresenter = new SubmitOrderPresenter(context);
        submitOrderPresenter.setListener(submitOrderListener);

        prepayPresenter = new PrepayPresenter(context);
        prepayPresenter.setListener(prepayListener);

        orderInfoPresenter = new GetOrderInfosPresenter(context);
        orderInfoPresenter.setView(orderInfoListener);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    /**
     * Each resource started in initMap and initLocation is released here, and the EventBus
     * registration made in initViews is undone.
     */
    @Override
    protected void onDestroy() {

        //取消注册传感器监听
        sensorManager.unregisterListener(this);
        //关闭定位
        locationClient.stop();
        //关闭定位图层
        baiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        mCoder.destroy();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PhotoSelectedEvent event){
        if(photoIndex == 1){
            scenePhotoUrl1 = event.getImageUrl();
            loadImage(event.getImagePath(), photoView1);
        }else if(photoIndex == 2){
            scenePhotoUrl2 = event.getImageUrl();
            loadImage(event.getImagePath(), photoView2);
        }
        LogUtil.logError(event.getImagePath());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EmptyMarker empty){
        // Asks for the order's status; orderInfoListener decides whether to leave this screen.
        orderInfoPresenter.requestOrderInfos(orderNo);
    }

    /** 百度定位监听器 */
    private BDAbstractLocationListener locationListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Drops null fixes and any fix that arrives when mapView is null.
            if(bdLocation == null || mapView == null) {
                return;
            }

            latitude = bdLocation.getLatitude();
            longitude = bdLocation.getLongitude();
            locationAccuracy = bdLocation.getRadius();

            //通过MyLocationData.Builder()构造定位数据
            locationData = new MyLocationData.Builder()
                    .accuracy(locationAccuracy)
                    .direction(azimuth).latitude(latitude).longitude(longitude).build();

            //设置百度地图的定位数据
            baiduMap.setMyLocationData(locationData);

            // Only GPS, offline or network fixes can trigger the first centring; fixes of other
            // types still update the dot.
            if((bdLocation.getLocType() == BDLocation.TypeGpsLocation ||
                    bdLocation.getLocType() == BDLocation.TypeOffLineLocation ||
                    bdLocation.getLocType() == BDLocation.TypeNetWorkLocation) &&
                    firstLocate) {
                firstLocate = false;
                LatLng tempLatLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                MapStatus.Builder tempBuilder = new MapStatus.Builder();
                tempBuilder.target(tempLatLng).zoom(18);
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(tempBuilder.build()));
            }
        }
    };

    /**
     * Registers the listener before start, and asks for high accuracy with GPS plus address and
     * nearby POIs. It uses bd09ll, Baidu's lat/lng system, which the map also uses.
     */
    private void initLocation(){

        locationClient = new LocationClient(this);
        locationClient.registerLocationListener(locationListener);
        LocationClientOption locationClientOption = new LocationClientOption();
        //选择定位模式，高精度
        locationClientOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //设置坐标类型
        locationClientOption.setCoorType("bd09ll");
        locationClientOption.setScanSpan(0);
        //是否打开GPS
        locationClientOption.setOpenGps(true);
        //是否在请求中包含地址信息
        locationClientOption.setIsNeedAddress(true);
        //是否在请求中包含周边的POI信息
        locationClientOption.setIsNeedLocationPoiList(true);
        locationClient.setLocOption(locationClientOption);
        //开启定位
        locationClient.start();
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
        // Only logs the result; the default-address geocode moves nothing on the map.
        if (geoCodeResult == null || geoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
            //未能找到该地址
        } else {
            //地址转成经纬度
            LogUtil.logError("地址转经纬度"+String.format("纬度：%f 经度：%f",
                    geoCodeResult.getLocation().latitude, geoCodeResult.getLocation().longitude));
        }
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        //经纬度转地址
        if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
            //未能找到该地址
        } else {
            LogUtil.logError("经纬度转地址"+reverseGeoCodeResult.getAddress());
        }
    }

    /**
     * Requests one fixed address in Beijing, and the result reaches only the log through
     * onGetGeoCodeResult.
     */
    private void geocodeDefaultAddress(){
        //地址转经纬度
        mCoder.geocode(new GeoCodeOption().city("北京市")
                .address("珠江摩尔国际大厦"));
    }

    private IWXAPI wxApi;
    /**
     * Registers the app id from the prepay data with a new WeChat API handle. It then builds a
     * PayReq from the same prepay fields and sends it from a new background thread. Nothing here
     * waits for the pay result.
     */
    private void startWxPay(final PrepayBean bean) {
        wxApi = WXAPIFactory.createWXAPI(context, null);
        wxApi.registerApp(bean.getData().getAppId());

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayReq request = new PayReq();
                request.appId = bean.getData().getAppId();
                request.partnerId = bean.getData().getPartnerId();
                request.prepayId= bean.getData().getPrepayId();
                request.packageValue = bean.getData().getPackageValue();
                request.nonceStr= bean.getData().getNonceStr();
                request.timeStamp= bean.getData().getTimeStamp();
                request.sign= bean.getData().getSign();
                wxApi.sendReq(request);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The map view follows the activity's pause and resume.
        mapView.onPause();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            Toast toast;
            switch (requestCode) {
                case 101:
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                        return;
                    toast = Toast.makeText(this, "请打开存储读写权限，确保APP正常运行", Toast.LENGTH_LONG);
                    break;
                case 102:
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                        return;
                    toast = Toast.makeText(this, "请打开存储读写权限，确保APP正常运行", Toast.LENGTH_LONG);
                    break;
                case 103:
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                        return;
                    toast = Toast.makeText(this, "没有摄像头权限我什么都做不了哦!", Toast.LENGTH_LONG);
                    break;
                default:
                    return;
            }
            toast.show();
        } catch (Exception e) {
            LogUtil.error("请求相机权限", "Failed to request Permission", e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // Reads the azimuth, in degrees, from the orientation sensor that initMap registered.
        double x = sensorEvent.values[SensorManager.DATA_X];
        // Map updates from the sensor are skipped unless the heading changes by more than 1 degree
        // since the last drawn heading. This limits redraws at UI sensor rate.
        if (Math.abs(x - lastAzimuth) > 1.0) {
            //这里得到方向参数
            azimuth = (float) x;
            // Rebuilds the location data with the last fix and accuracy, so only the heading
            // changes on the map.
            locationData = new MyLocationData.Builder()
                    .accuracy(locationAccuracy)
                    .direction(azimuth).latitude(latitude).longitude(longitude).build();
            baiduMap.setMyLocationData(locationData);
            // lastAzimuth moves only on a redraw, so slow turning adds up until it passes 1 degree.
            lastAzimuth = x;
        }
    }

}
