/*
 * Shows a web page in a BridgeWebView, with the URL and title taken from the intent extras
 * "webUrl" and "title" by readExtras and used in initViews. initViews enables JavaScript, zoom and
 * caching, and installs the remaining parts. A chrome client opens a camera-or-gallery picker for
 * page file inputs. A client closes the screen when a started URL contains "close.html". A
 * download listener hands URLs to another app. A "getSid" bridge handler returns the session id.
 * Page script can also call the methods exposed as "wv" to start a WeChat payment, close the
 * screen or hide the title bar. Picked files come back through onActivityResult, which passes
 * their URIs to the callback the page left waiting.
 */
package jbo.DTOwner.view.activitys;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hjhrq1991.library.BridgeHandler;
import com.hjhrq1991.library.BridgeWebView;
import com.hjhrq1991.library.CallBackFunction;
import com.hjhrq1991.library.DefaultHandler;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jbo.DTOwner.R;
import jbo.DTOwner.manager.UserSession;
import jbo.DTOwner.util.LogUtil;
import jbo.DTOwner.util.FileUtils;
import jbo.DTOwner.view.BaseNewActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends BaseNewActivity {
    private BridgeWebView webView;
    private LinearLayout titleLayout;
    private TextView titleView;
    private ImageView backButton;
    private String title;
    private String url;
    private ValueCallback<Uri> uploadCallback;
    /**
     * Holds the page's multi-file callback from onShowFileChooser until onActivityResult answers
     * it. It is then cleared so a later result cannot reuse it.
     */
    private ValueCallback<Uri[]> uploadCallbacks;
    /**
     * Set again on each openFileChooser call. It is the file any camera app is asked to write to,
     * and it becomes the result when the picker returns no data.
     */
    private Uri cameraImageUri;
    private IWXAPI wxApi;

    public WebViewActivity() {
        new Handler();
    }

    /**
     * Creates the SDK API object, registers the app id, then builds a PayReq from the order fields
     * and sends it on a new thread.
     */
    private void payWithWeChat(final String appId, final String partnerId, final String prepayId, final String nonceStr, final String timeStamp, final String sign) {
        wxApi = WXAPIFactory.createWXAPI(context, null);
        wxApi.registerApp(appId);
        Runnable payTask = new Runnable() {
            @Override
            public void run() {
                PayReq req = new PayReq();
                req.appId = appId;
                req.partnerId = partnerId;
                req.prepayId = prepayId;
                // A fixed value rather than one taken from the order JSON; every other field comes
                // from callWeChatPay.
                req.packageValue = "Sign=WXPay";
                req.nonceStr = nonceStr;
                req.timeStamp = timeStamp;
                req.sign = sign;
                wxApi.sendReq(req);
            }
        };
        new Thread(payTask).start();
    }

    private WebChromeClient createChromeClient() {
        return new WebChromeClient() {
            /**
             * 支持网页选择图片
             */
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning true tells the WebView the app will answer filePathCallback later,
                // which happens in handleFileChooserResult.
                uploadCallbacks = filePathCallback;
                LogUtil.logError("1");
                WebViewActivity.this.openFileChooser();
                return true;
            }
        };
    }

    // 隐藏标题栏
    private void hideTitleBar() {
        // The top of the visible display frame is the status bar height. It becomes the WebView's
        // top margin so the page sits below the status bar once the title bar is gone; for
        // example, rect.top of 72 gives a 72px margin.
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int statusBarHeight = rect.top;

        // 设置 WebView 的布局参数
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) webView.getLayoutParams();
        layoutParams.setMargins(
                layoutParams.leftMargin,
                statusBarHeight,
                layoutParams.rightMargin,
                layoutParams.bottomMargin
        );
        webView.setLayoutParams(layoutParams);

        titleLayout.setVisibility(View.GONE);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileChooserResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the one openFileChooser starts the picker with.
        if (requestCode == 1 && uploadCallbacks != null) {
            Uri[] results = null;
            // Check that the response is a good one
            if (resultCode == RESULT_OK) {
                // With no data URI and no clip data, the result is taken to be a camera photo
                // written to cameraImageUri.
                if (data == null || (data.getDataString() == null && data.getClipData() == null)) {
                    // If there is not data, then we may have taken a photo
                    results = new Uri[]{cameraImageUri}; // 这里是相机拍摄的照片的Uri
                } else {
                    String dataString = data.getDataString();
                    ClipData clipData = data.getClipData();
                    if (clipData != null) {
                        results = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            results[i] = item.getUri();
                        }
                    }
                    // A data string replaces any clip-data results. Two clip items plus a data
                    // string therefore end up as a single URI.
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)}; // 这里是从相册选择的图片的Uri
                    }
                }
            }
            // The callback is answered even on cancel, with null, so the page is not left waiting
            // on its file input.
            ValueCallback<Uri[]> callback = uploadCallbacks;
            if (results != null) {
                callback.onReceiveValue(results);
            } else {
                callback.onReceiveValue(null);
            }
            uploadCallbacks = null;
        }
    }

    private void registerJsHandlers() {
        // Bridge handler: page script calling "getSid" gets the current session id back through
        // the callback. The data it sends is only logged.
        webView.registerHandler("getSid", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtil.logError("JS调本地方法 = getSid:" + data);
                function.onCallBack(UserSession.getSessionId(context));
            }
        });
    }

    private void bindBackButton() {
        backButton.setOnClickListener(this);
    }

    private void openFileChooser() {
        LogUtil.logError("开始选文件");
        File imageStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "MyApp");
        if (!imageStorageDir.exists()) {
            imageStorageDir.mkdirs();
        }

        // 生成图片文件路径
        String fileName = "IMG_" + System.currentTimeMillis() + ".jpg";
        File file = new File(imageStorageDir + File.separator + fileName);
        cameraImageUri = Uri.fromFile(file);

        final List<Intent> cameraIntents = new ArrayList<>();
        final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        final PackageManager packageManager = getPackageManager();
        // Builds one explicit capture intent per camera app, each told to write to cameraImageUri.
        // They appear in the chooser beside the gallery picker.
        final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        for (ResolveInfo res : listCam) {
            final String packageName = res.activityInfo.packageName;
            final Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(packageName);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
            cameraIntents.add(intent);
        }
        final Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
        galleryIntent.setType("image/*");
        final Intent chooserIntent = Intent.createChooser(galleryIntent, "Image Chooser");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[]{}));
        startActivityForResult(chooserIntent, 1);
    }

    /**
     * Exposed to page script as wv.callWeChatPay(json). Malformed JSON is logged and the call
     * returns. If any of the six lowercase keys is missing, getString throws and no payment is
     * started.
     */
    @JavascriptInterface
    public void callWeChatPay(String orderInfo) {
        LogUtil.logError("call callWeChatPay" + orderInfo);
        JSONObject json = null;
        try {
            json = new JSONObject(orderInfo);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.logError("call callWeChatPay error json");
            return;
        }

        try {
            String appid = json.getString("appid");
            String partnerId = json.getString("partnerid");
            String prepayId = json.getString("prepayid");
            String nonceStr = json.getString("noncestr");
            String timeStamp = json.getString("timestamp");
            String sign = json.getString("sign");
            payWithWeChat(appid, partnerId, prepayId, nonceStr, timeStamp, sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes this activity when page script calls it.
     */
    @JavascriptInterface
    public void gotoPage(String url) {
        LogUtil.logError("call gotoPage");
        finish();
    }

    @Override
    public void initViews() {
        titleView = (TextView) findViewById(R.id.title_center);
        titleView.setText(title);
        backButton = (ImageView) findViewById(R.id.title_left);
        backButton.setVisibility(View.VISIBLE);
        webView = (BridgeWebView) findViewById(R.id.webview);
        titleLayout = (LinearLayout) findViewById(R.id.title_linearlayout);

        webView.setDefaultHandler(new DefaultHandler());
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // 获取WebSettings对象 进行设置
        WebSettings settings = webView.getSettings();
        // 开启JavaScript
        settings.setJavaScriptEnabled(true);
        // 如果访问的页面需要重新编码
        settings.setDefaultTextEncodingName("utf-8");
        // 开启DOM缓存
        settings.setDomStorageEnabled(true);
        // 支持缩放
        settings.setSupportZoom(true);
        // 设置出现缩放工具
        settings.setBuiltInZoomControls(true);
        //是否隐藏原生的缩放控件
        settings.setDisplayZoomControls(false);
        // 自适应屏幕
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // 使用默认缓存模式
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        // 缩小WebView页面
        webView.setInitialScale(25);

        webView.setWebChromeClient(createChromeClient());

        //页面地址含 close.html 时关闭页面
        webView.setWebViewClient(new PageCloseWebViewClient());

        //点击下载监听
        webView.setDownloadListener(new DownloadListener() {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // Only the URL is used. It opens in whichever app handles ACTION_VIEW for it.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    });

        // Exposes this activity's @JavascriptInterface methods to page script under the name "wv".
        webView.addJavascriptInterface(this, "wv");

        bindBackButton();

        // With a null or empty URL nothing is loaded and the WebView stays blank.
        if (!TextUtils.isEmpty(url)) {
            LogUtil.logError(url);
            webView.loadUrl(url);
        }

        //设置js有关
        registerJsHandlers();
    }

    @Override
    public boolean readExtras() {
        // Always returns true, even when the extras are absent; url and title then stay null.
        Intent intent=getIntent();
        url=intent.getStringExtra("webUrl");
        title=intent.getStringExtra("title");
        LogUtil.logError("webUrl"+url);
        return true;
    }

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_webview);
    }

    @Override
    public void loadData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (null == uploadCallback && null == uploadCallbacks) {
                return;
            }
            // Null when the user cancelled or no data came back.
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();

            // The multi-URI callback is handled first. The single-URI path falls back to
            // cameraImageUri when there is no data, and otherwise turns the returned URI into a
            // file path and then a file URI.
            if (uploadCallbacks != null) {
                handleFileChooserResult(requestCode, resultCode, data);
            } else if (uploadCallback != null) {
                LogUtil.logError("result"+result);
                if (result == null) {
                    uploadCallback.onReceiveValue(cameraImageUri);
                    uploadCallback = null;
                    LogUtil.logError("imageUri"+cameraImageUri);
                }else{
                    LogUtil.logError("result2"+result);
                    String filePath = FileUtils.getFilePath(getApplicationContext(), result);
                    LogUtil.logError("path"+filePath);
                   Uri imageUri = Uri.fromFile(new File(filePath));
                   uploadCallback.onReceiveValue(imageUri);
                   uploadCallback = null;
            }


            }
        }
    }

    /**
     * Checked when a page starts loading, so the screen closes as soon as navigation to a URL
     * containing "close.html" begins.
     */
    private class PageCloseWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            // 检查 URL 是否包含某个规则，然后控制页面关闭
            if (url.contains("close.html")) {
                finish();
            }
        }
    }



    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_left:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Child views are removed before destroy, and any Throwable from destroy is ignored so
        // super.onDestroy still runs. The field is then nulled.
        WebView wv = webView;
        if (wv != null) {
            wv.removeAllViews();
            try { wv.destroy(); } catch (Throwable ignored) {}
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A single back press closes the whole activity instead of going back in the page history.
        // Repeats from a held key fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @JavascriptInterface
    public void setPageTitleHide(String title) {
        // Calls through the JavaScript interface arrive off the UI thread, and hideTitleBar
        // changes layout, so it is posted to the UI thread.
        runOnUiThread(() -> {
            hideTitleBar();
        });
    }
}
