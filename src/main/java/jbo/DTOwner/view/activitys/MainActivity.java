/*
 * Runs the home screen: a map centred on the device's position, markers for a fixed list of
 * points, and three buttons that start an order at the chosen address. setLayout connects the
 * socket, builds the map and compass listener, and requests one location fix. loadData then wires
 * the presenters and fires the customer-service phone and user-info requests; the user-info reply
 * chains into the home request. The first usable fix fills province, city, district, the order
 * coordinates and the address texts, and a result from the address search arriving through
 * onNewIntent overwrites them. Order buttons check isOwner, placeOrder sends those fields, and
 * orderListener opens the screen that matches orderType.
 */
package jbo.DTOwner.view.activitys;

import android.app.Dialog;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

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
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jbo.DTOwner.util.LogUtil;
import jbo.DTOwner.OkSocket.data.PulseBean;
import jbo.DTOwner.OkSocket.listener.SocketLoginListener;
import jbo.DTOwner.R;
import jbo.DTOwner.config.ApiUrls;
import jbo.DTOwner.manager.ExitHandler;
import jbo.DTOwner.manager.SocketManager;
import jbo.DTOwner.manager.UserSession;
import jbo.DTOwner.model.DicBean;
import jbo.DTOwner.model.GetUserInfoBean;
import jbo.DTOwner.model.home.InitHomeBean;
import jbo.DTOwner.model.home.IsUpdateBean;
import jbo.DTOwner.model.placeanorder.InitOrderBean;
import jbo.DTOwner.model.user.LoginBean;
import jbo.DTOwner.presenter.PostParams.DicParams;
import jbo.DTOwner.presenter.PostParams.OrderParams;
import jbo.DTOwner.request.DicPresenter;
import jbo.DTOwner.request.GetUserInfoPresenter;
import jbo.DTOwner.request.InitHomePresenter;
import jbo.DTOwner.request.InitOrderPresenter;
import jbo.DTOwner.request.IsUpdatePresenter;
import jbo.DTOwner.util.Base64Encoder;
import jbo.DTOwner.util.CommonUtil;
import jbo.DTOwner.util.DesUtil;
import jbo.DTOwner.util.DialogUtil;
import jbo.DTOwner.util.JsonUtil;
import jbo.DTOwner.util.TextUtil;
import jbo.DTOwner.util.UpdateDialog;
import jbo.DTOwner.view.BaseNewActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseNewActivity implements View.OnClickListener, SensorEventListener,
        OnGetGeoCoderResultListener {

    private TextView addressTV;
    private LinearLayout weixiuLin;
    private LinearLayout yingjiLin;
    private LinearLayout baoyangLin;
    private LinearLayout orderListLin;
    private LinearLayout aboutUsLin;
    private LinearLayout updateVersionLin;
    private LinearLayout shopLin;
    private LinearLayout techSupportLin;
    private LinearLayout bottomSheetLin;
    /**
     * Attached to the bottom_sheet layout in initViews; both of its callbacks are empty, so the
     * sheet only uses the library's default drag behaviour.
     */
    BottomSheetBehavior bottomSheet;
    private MapView mapView;
    private BaiduMap baiduMap;
    private LocationClient locationClient;
    /**
     * Rebuilt both by the location listener and by onSensorChanged, so each map update carries the
     * latest position together with the latest compass heading.
     */
    private MyLocationData myLocationData;
    /**
     * Radius of the last location fix, kept so that onSensorChanged can rebuild the location data
     * without a new fix.
     */
    private float accuracy;
    private SensorManager sensorManager;
    /**
     * Filled from poiData by loadPoiMarkers, with one entry per JSON object in the same order.
     */
    private ArrayList<LatLng> locationPoints;
    SocketManager socketManager;
    private ExitHandler backPressHelper = new ExitHandler();
    private Intent currentIntent;
    /**
     * True until an update reply or failure settles it; a forced update sets it back to true, so
     * every onResume asks the server again.
     */
    private boolean shouldCheckUpdate = true;
    /**
     * Stays false until the user-info reply arrives, so order buttons tapped before then show the
     * real-name dialog.
     */
    private boolean isOwner = false;
    private boolean firstLocation = true; // 首次定位标志，确保只执行一次
    /**
     * Heading from the previous sensor event, compared in onSensorChanged to skip changes of 1
     * degree or less.
     */
    private Double lastHeading = 0.0;
    private float direction = 0.0f;
    /**
     * Live device position, written on every location fix and also by a successful forward
     * geocode; the locate button centres on it and it starts at 0,0.
     */
    private double latitude = 0.0;
    private double longitude = 0.0;

    /**
     * Position sent with an order; set only by the first usable fix and by onNewIntent, so later
     * fixes do not move it.
     */
    private double orderLatitude = 0.0;
    private double orderLongitude = 0.0;
    private GeoCoder geoCoder = null;

    /**
     * Empty until the first usable fix; onNewIntent replaces city and district but leaves province
     * as it was.
     */
    private String province = "";
    private String city = "";
    private String district = "";

    /**
     * One descriptor shared by every marker added in addMarkers.
     */
    private BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_mark);

    /**
     * JSON array of objects with lng, lat, name and address keys; loadPoiMarkers reads only lng
     * and lat.
     */
    String poiData = "[\n" +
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
     * Builds one marker option per point, each with the shared icon and z-index 9, and adds them
     * all in a single addOverlays call; an empty list adds nothing.
     */
    private void addMarkers(ArrayList<LatLng> pointList) {
        List<OverlayOptions> options = new ArrayList<>();
        for (LatLng point : pointList) {
            OverlayOptions option = new MarkerOptions()
                    .position(point)
                    .icon(markerIcon)
                    .zIndex(9);
            options.add(option);
        }
        baiduMap.addOverlays(options);
    }

    /**
     * Set to "1", "2" or "3" by the order buttons before placeOrder; orderListener reads it to
     * pick the next screen and does nothing for any other value.
     */
    private String orderType = "";

    /**
     * Shows a dialog that cannot be dismissed by tapping outside it; only the confirm button has
     * an action here, which opens identity verification.
     */
    private void showRealNameDialog() {
        DialogUtil.showFinishDialog(context, "取消", "认证", "您还没有实名认证");
        DialogUtil.setCancelable(false);
        DialogUtil.setConfirmCallback(new DialogUtil.ConfirmCallback() {
            @Override
            public void onConfirm() {
                Intent intent = new Intent(MainActivity.this.context, IDAuthenticationActivity.class);
                startActivity(intent);
            }
        });
    }


    /**
     * Sends the current address state as an order request; lbsX carries longitude and lbsY
     * latitude. City is sent empty when it equals province, so province "A" with city "A" sends
     * city "". The loading dialog shown here is dismissed by each orderListener callback.
     */
    private void placeOrder() {

        OrderParams params = new OrderParams();
        params.setProvince(province);
        params.setCity(province.equals(city) ? "" : city);
        params.setCounty(district);
        params.setDetailed(TextUtil.getTextViewContent(addressTV));
        params.setLbsX(String.valueOf(orderLongitude));
        params.setLbsY(String.valueOf(orderLatitude));
        params.setOrderType(orderType);

        loadingDialog.show();
        orderPresenter.requestInitOrder(JsonUtil.toJson(params));
    }

    /**
     * Gets the shared socket manager and toggles its connection; the login callback ignores its
     * message. The first location fix later sends a pulse on this socket, and onDestroy
     * disconnects it.
     */
    private void initSocket() {
        socketManager = SocketManager.getInstance(context);
        socketManager.toggleConnection();
        socketManager.setLoginListener(new SocketLoginListener() {
            @Override
            public void callBack(String msg) {
            }
        });
    }

    /**
     * Must run after setContentView so bmapView exists. It enables the location layer in NORMAL
     * mode with direction shown and the default icon, and registers this activity for orientation
     * events at UI rate. It then draws the fixed markers.
     */
    private void initMap() {
        mapView = findViewById(R.id.bmapView);
        baiduMap = mapView.getMap();
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(MainActivity.this);
        baiduMap.setMyLocationEnabled(true);

        MyLocationConfiguration config = new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL, true, null
        );
        baiduMap.setMyLocationConfiguration(config);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                SensorManager.SENSOR_DELAY_UI);

        loadPoiMarkers();
    }

    /**
     * JSON arrays list lng before lat, but LatLng takes latitude first, so the values are swapped
     * when each point is built.
     */
    private void loadPoiMarkers() {
        try {
            JSONArray jsonArray = new JSONArray(poiData);
            locationPoints = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject poiObject = jsonArray.getJSONObject(i);
                double lng = poiObject.getDouble("lng");
                double lat = poiObject.getDouble("lat");
                LatLng point = new LatLng(lat, lng);
                locationPoints.add(point);
            }
            if (locationPoints != null) {
                addMarkers(locationPoints);
            }

        } catch (JSONException e) {
            e.printStackTrace();

        }
    }

    /**
     * Requests high-accuracy mode in BD09LL coordinates, the type the map uses, with GPS on. A
     * scan span of 0 asks for a single fix rather than periodic ones. Address and POI data are
     * requested because the listener reads province, city, district and street from the fix.
     */
    private void startLocation() {
        locationClient = new LocationClient(this);
        locationClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("BD09LL");
        option.setScanSpan(0);
        option.setOpenGps(true);
        option.setIsNeedAddress(true);
        option.setIsNeedLocationPoiList(true);
        locationClient.setLocOption(option);
        locationClient.start();
    }

    private ImageView locationBtn;
    private TextView cityTV;


    /**
     * Binds the views and their click handlers. cityTV is the view that shows "province city
     * district", and addressTV shows the street or the picked address and opens the address search
     * when tapped.
     */
    @Override
    public void initViews() {
        locationBtn = findViewById(R.id.myLoaction);
        cityTV = findViewById(R.id.addressTV);
        addressTV = findViewById(R.id.detailAddress);
        weixiuLin = findViewById(R.id.weixiu_Lin);
        yingjiLin = findViewById(R.id.yingjiLin);
        baoyangLin = findViewById(R.id.baoyang_Lin);
        orderListLin = findViewById(R.id.orderListLin);
        aboutUsLin = findViewById(R.id.aboutUsLin);
        updateVersionLin = findViewById(R.id.updateVersionLin);
        shopLin = findViewById(R.id.shop);
        techSupportLin = findViewById(R.id.jishuzhichi);

        orderListLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, MyOrderListActivity.class));
            }
        });

        aboutUsLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent webIntent = new Intent(MainActivity.this, WebViewActivity.class);
                webIntent.putExtra("webUrl", ApiUrls.aboutUrl);
                webIntent.putExtra("title", "关于我们");
                startActivity(webIntent);
            }
        });

        shopLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a saved login the tap does nothing.
                LoginBean loginBean = UserSession.getLoginBean(MainActivity.this.context);
                if (loginBean == null) return;
                // 用户信息加密编码后作为参数打开配件商城
                String userInfo = "{\"id\":\"" + loginBean.getData().getUserUuid() + "\",\"name\":\"" + loginBean.getData().getRealName() + "\",\"mobile\":\"" + loginBean.getData().getMobile() + "\",\"ts\":" + new Date().getTime() + "}";
                // Starts empty, so if UTF-8 encoding failed the encryption would run on zero bytes
                // instead of the user data.
                byte[] bytes = new byte[0];
                try {
                    bytes = userInfo.getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // The UTF-8 JSON is DES-encrypted, Base64-encoded and then URL-encoded so that it
                // can travel as the p query parameter; t appends the current time in milliseconds.
                String encode = Base64Encoder.encode(DesUtil.encrypt(bytes, "YOUR_SHOP_KEY"));
                try {
                    encode = URLEncoder.encode(encode, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                Intent webIntent = new Intent(MainActivity.this, WebViewActivity.class);
                webIntent.putExtra("webUrl", ApiUrls.shopUrl + "?p=" + encode + "&t=" + new Date().getTime());
                webIntent.putExtra("title", "配件商城");
                startActivity(webIntent);
            }
        });
        techSupportLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm button dials the support number shown in the dialog.
                DialogUtil.showSingleButtonDialog(MainActivity.this.context, "确定", "13800000000 李四");
                DialogUtil.setCancelable(false);
                DialogUtil.setConfirmCallback(new DialogUtil.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        CommonUtil.callPhone(MainActivity.this.context, "13800000000");
                    }
                });
            }
        });

        updateVersionLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the check as manual, so updateListener shows the "latest version" toast
                // when no update exists.
                forceUpdateRequested = true;
                updatePresenter.requestIsUpdate();
            }
        });
        addressTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, PoiCitySearchActivity.class));
            }
        });
        locationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Centres on the live position at zoom 19, not on the order position, and on 0,0
                // before any fix has arrived.
                LatLng ll = new LatLng(latitude, longitude);
                MapStatusUpdate map = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(ll).zoom(19).build());
                //改变地图状态
                baiduMap.animateMapStatus(map);

            }
        });

        yingjiLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // orderType must be set before placeOrder because the reply callback reads it to
                // choose the screen.
                orderType = "1";
                if (isOwner) {
                    placeOrder();
                } else {
                    showRealNameDialog();
                }
            }
        });

        weixiuLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orderType = "2";
                if (isOwner) {
                    placeOrder();
                } else {
                    showRealNameDialog();
                }
            }
        });

        baoyangLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orderType = "3";
                if (isOwner) {
                    placeOrder();
                } else {
                    showRealNameDialog();
                }
            }
        });
        bottomSheetLin = findViewById(R.id.bottom_sheet);
        bottomSheet = BottomSheetBehavior.from(bottomSheetLin);
        bottomSheet.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }

            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
            }
        });

    }

    @Override
    public boolean readExtras() {
        return true;
    }

    /**
     * The content view comes first so that the findViewById calls in initMap work. The socket and
     * map are set up before location starts because the first fix uses both.
     */
    @Override
    public void setLayout() {
        setContentView(R.layout.activity_main);
        initSocket();
        initMap();
        startLocation();

    }


    /**
     * Created in loadData; onResume, onRestart and the update button use them afterwards.
     */
    private IsUpdatePresenter updatePresenter;
    private GetUserInfoPresenter userInfoPresenter;
    private InitHomePresenter homePresenter;
    private InitOrderPresenter orderPresenter;
    private DicPresenter dicPresenter;
    /**
     * True only after a tap on the update item; it is reset when the server reports no update.
     */
    private boolean forceUpdateRequested = false;
    /**
     * An isUpdate of "1" means an update exists. When isForce is also "1", a dialog that cannot be
     * dismissed by tapping outside it shows "update" on both buttons. Its right button opens the
     * download address in a viewer without closing the dialog, and the check repeats on each
     * resume. Otherwise a cancel/update dialog opens the address and closes itself.
     */
    IsUpdatePresenter.IsUpdateView updateListener = new IsUpdatePresenter.IsUpdateView() {
        @Override
        public void onSuccess(IsUpdateBean result) {
            if ("1".equals(result.getData().getIsUpdate())) {
                shouldCheckUpdate = false;
                if ("1".equals(result.getData().getIsForce())) {
                    shouldCheckUpdate = true;
                    UpdateDialog updateDialog = new UpdateDialog();
                    updateDialog.showUpdateDialog("1", context, result.getData().getUpdateContent(),
                            result.getData().getUpdateTitle(), getString(R.string.update), getString(R.string.update));
                    updateDialog.setCancelable(false);
                    updateDialog.setButtonListener(new UpdateDialog.ButtonClickListener() {
                        @Override
                        public void onLeftClick(Dialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onRightClick(Dialog dialog) {
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri.parse(result.getData().getDownloadAddress());
                            intent.setData(content_url);
                            startActivity(intent);
                        }
                    });

                } else {
                    shouldCheckUpdate = false;
                    UpdateDialog updateDialog = new UpdateDialog();
                    updateDialog.showUpdateDialog("0", context, result.getData().getUpdateContent(),
                            result.getData().getUpdateTitle(), getString(R.string.cancel), getString(R.string.update));
                    updateDialog.setButtonListener(new UpdateDialog.ButtonClickListener() {
                        @Override
                        public void onLeftClick(Dialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onRightClick(Dialog dialog) {
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri.parse(result.getData().getDownloadAddress());
                            intent.setData(content_url);
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    });

                }

            } else {
                if (forceUpdateRequested) {
                    CommonUtil.showToast(context, getString(R.string.This_is_the_latest_version));
                }
                forceUpdateRequested = false;
                shouldCheckUpdate = false;
            }


        }

        @Override
        public void onFailure() {
            // A failed request stops automatic checks until the activity is recreated.
            shouldCheckUpdate = false;
        }

    };

    /**
     * A statusOwner of 0 or -1 means not an owner, and any other value means an owner. The home
     * request follows whether user info loads or fails.
     */
    GetUserInfoPresenter.GetUserInfoView userInfoListener = new GetUserInfoPresenter.GetUserInfoView() {
        @Override
        public void onSuccess(GetUserInfoBean result) {

            isOwner = result.getData().getStatusOwner().intValue() == 0
                    || result.getData().getStatusOwner().intValue() == -1
                    ? false : true;
            homePresenter.requestInitHome();
        }


        @Override
        public void onFailure() {
            homePresenter.requestInitHome();

        }

    };

    /**
     * The first dictionary item's value is saved as the customer-service phone. Every outcome
     * dismisses the loading dialog, so the dialog from loadData closes when either this reply or
     * the home reply arrives first.
     */
    DicPresenter.DicView dicListener = new DicPresenter.DicView() {
        @Override
        public void onDicLoaded(DicBean response) {
            loadingDialog.dismiss();
            String phone = response.getData().get(0).getDicItemValue();

            UserSession.setKfTel(context, phone);

        }

        @Override
        public void onDicError() {
            loadingDialog.dismiss();

        }

        @Override
        public void onDicFailed(DicBean response) {
            loadingDialog.dismiss();

        }

    };
    InitHomePresenter.InitHomeView homeListener = new InitHomePresenter.InitHomeView() {
        @Override
        public void onSuccess(InitHomeBean result) {
            loadingDialog.dismiss();
        }

        @Override
        public void onFailure() {
            loadingDialog.dismiss();

        }

    };
    /**
     * The detail address joins province, city, district and the address text with no separators.
     * An orderStatus of "1" opens the order screen for orderType and passes the order number; any
     * other status opens the order list.
     */
    InitOrderPresenter.InitOrderView orderListener = new InitOrderPresenter.InitOrderView() {
        @Override
        public void onSuccess(InitOrderBean result) {
            loadingDialog.dismiss();

            String address = province + city + district + TextUtil.getTextViewContent(addressTV);
            if (result.getData().getOrderStatus().equals("1")) {
                Intent intent = null;
                if (orderType.equals("1")) {
                    intent = new Intent(MainActivity.this, YingJiActivity.class);
                } else if (orderType.equals("2")) {
                    intent = new Intent(MainActivity.this, WeiXiuActivity.class);
                } else if (orderType.equals("3")) {
                    intent = new Intent(MainActivity.this, BaoyangActivity.class);
                } else {
                    return;
                }
                intent.putExtra("detailAddress", address);
                intent.putExtra("orderNo", result.getData().getOrderNo());
                startActivity(intent);

            } else {
                startActivity(new Intent(MainActivity.this, MyOrderListActivity.class));
            }
        }

        @Override
        public void onError(Throwable e) {
            loadingDialog.dismiss();

        }

        @Override
        public void onFailure(InitOrderBean result) {
            loadingDialog.dismiss();

        }

    };


    /**
     * On every fix the position, radius and current heading go to the map and to UserSession as
     * strings. Only the first fix of type GPS, network or offline also sends a socket pulse, fills
     * the address fields and order coordinates, and animates to zoom 18. Fixes of other types
     * never clear firstLocation.
     */
    private BDAbstractLocationListener locationListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null || mapView == null) return;

            latitude = location.getLatitude();
            longitude = location.getLongitude();
            accuracy = location.getRadius();
            LogUtil.log("MainActivity", "sssssssssssssssssssssssss" + longitude + "---" + latitude);
            UserSession.setLocationLon(context, String.valueOf(longitude));
            UserSession.setLocationLat(context, String.valueOf(latitude));
            myLocationData = new MyLocationData.Builder()
                    .accuracy(accuracy)
                    .direction(direction)
                    .latitude(latitude)
                    .longitude(longitude)
                    .build();
            baiduMap.setMyLocationData(myLocationData);

            // 获取当前城市、详细地址
            if (location.getLocType() == BDLocation.TypeGpsLocation || // GPS定位
                    location.getLocType() == BDLocation.TypeNetWorkLocation || // 网络定位
                    location.getLocType() == BDLocation.TypeOffLineLocation) { // 离线定位

                if (firstLocation) {
                    if (socketManager != null) {
                        if (socketManager.isConnected()) {
                            socketManager.sendPulse(new PulseBean(context));
                        }
                    }
                    firstLocation = false;

                    province = location.getProvince();
                    city = location.getCity();
                    district = location.getDistrict();
                    orderLatitude = location.getLatitude();
                    orderLongitude = location.getLongitude();
                    cityTV.setText(location.getProvince() + " " + location.getCity() + " " + location.getDistrict());
                    addressTV.setText(location.getStreet());
                    LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.target(ll).zoom(18.0f);
                    baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

                }

            }

        }

    };

    /**
     * Presenters get their views before any request is sent. The phone lookup uses the "csTel"
     * key, and the user-info reply starts the home request. updatePresenter must exist before
     * onResume calls it.
     */
    @Override
    public void loadData() {

        loadingDialog.show();
        updatePresenter = new IsUpdatePresenter(context);
        updatePresenter.setView(updateListener);
        homePresenter = new InitHomePresenter(context);
        homePresenter.setView(homeListener);
        orderPresenter = new InitOrderPresenter(context);
        orderPresenter.setView(orderListener);
        dicPresenter = new DicPresenter(context);
        dicPresenter.setView(dicListener);
        DicParams dicParams = new DicParams("csTel");
        dicPresenter.loadDic(JsonUtil.toJson(dicParams));
        userInfoPresenter = new GetUserInfoPresenter(context);
        userInfoPresenter.setView(userInfoListener);
        userInfoPresenter.requestUserInfo();


    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onBackPressed() {
        backPressHelper.handleBackPress(this);
    }

    /**
     * Stops the sensor and location listeners before tearing down the map, geocoder and socket,
     * then calls the superclass.
     */
    @Override
    protected void onDestroy() {
        sensorManager.unregisterListener(this);
        locationClient.stop();
        baiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        geoCoder.destroy();
        if (socketManager != null) {
            socketManager.disconnect();
        }
        super.onDestroy();
    }

    /**
     * On success the geocoded point overwrites the live latitude and longitude, not the order
     * coordinates, before placeOrder runs; placeOrder therefore still sends orderLatitude and
     * orderLongitude. Every outcome is logged as an error-level message.
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {

        String strInfo;
        if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
            longitude = result.getLocation().longitude;
            latitude = result.getLocation().latitude;
            LogUtil.log("MainActivity", "ppppppppppppp" + latitude + "--" + longitude);

            placeOrder();
            strInfo = "地址转经纬度" + String.format("纬度：%f 经度：%f",
                    result.getLocation().latitude, result.getLocation().longitude);
        } else {
            strInfo = "根据地址转经纬度失败";
        }
        LogUtil.logError(strInfo);
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

    }


    /**
     * Handles the result from the address search, and only when a "key" extra carrying the address
     * text is present. Province is kept from the location fix while city, district and the order
     * coordinates come from the extras. setMapStatus moves the map without animation and keeps the
     * current zoom.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        currentIntent = intent;
        if (currentIntent != null) {
            if (currentIntent.hasExtra("key")) {
                city = currentIntent.getExtras().getString("city");
                district = currentIntent.getExtras().getString("district");
                orderLatitude = currentIntent.getExtras().getDouble("orderLat");
                orderLongitude = currentIntent.getExtras().getDouble("orderLon");
                String address = currentIntent.getExtras().getString("key");
                cityTV.setText(province + " " + city + " " + district);
                addressTV.setText(address);
                LatLng ll = new LatLng(orderLatitude, orderLongitude);
                MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(ll);

                baiduMap.setMapStatus(mapStatusUpdate);

            }

        }
    }

    /**
     * Forwards the pause to the map view, as the map SDK's lifecycle requires.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();

    }

    /**
     * Refreshes user info so that isOwner reflects a verification finished on another screen, and
     * reloads the support phone behind a loading dialog.
     */
    @Override
    protected void onRestart() {
        super.onRestart();

        loadingDialog.show();
        userInfoPresenter.requestUserInfo();
        DicParams dicParams = new DicParams("csTel");
        dicPresenter.loadDic(JsonUtil.toJson(dicParams));
    }

    /**
     * Forwards the resume to the map view and repeats the update check while shouldCheckUpdate is
     * still true.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        if (shouldCheckUpdate) {
            updatePresenter.requestIsUpdate();
        }
    }

    /**
     * DATA_X is index 0, the azimuth in degrees for the orientation sensor. From 90.0, a reading
     * of 90.8 is skipped and 91.5 redraws. Because lastHeading updates on every event, a turn of
     * 0.5 degrees per event never redraws, while 359 to 1 counts as a 358-degree change.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        double heading = event.values[SensorManager.DATA_X];
        if (Math.abs(heading - lastHeading) > 1) {
            direction = (float) heading;
            myLocationData = new MyLocationData.Builder()
                    .accuracy(accuracy)
                    .direction(direction)
                    .latitude(latitude)
                    .longitude(longitude)
                    .build();
            baiduMap.setMyLocationData(myLocationData);
        }
        lastHeading = heading;
    }
}
