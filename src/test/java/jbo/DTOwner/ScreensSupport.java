package jbo.DTOwner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelpay.PayResp;
import com.umeng.commonsdk.UMConfigure;

import java.lang.reflect.Proxy;
import java.net.URI;
import java.util.function.BooleanSupplier;

import jbo.DTOwner.config.ApiUrls;
import jbo.DTOwner.manager.UserSession;
import jbo.DTOwner.model.placeanorder.InitOrderBean;
import jbo.DTOwner.presenter.PostParams.OrderParams;
import jbo.DTOwner.presenter.PostParams.SaveUserInfoParams;
import jbo.DTOwner.request.InitOrderPresenter;
import jbo.DTOwner.request.LoginPresenter;
import jbo.DTOwner.request.SaveUserInfoPresenter;
import jbo.DTOwner.request.SmsCodePresenter;
import jbo.DTOwner.util.JsonUtil;
import jbo.DTOwner.wxapi.WXPayEntryActivity;
import stubserver.ApiServer;
import stubserver.DispatchServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

/**
 * The tests' support: the stub API server (and, when asked, the dispatch server) on ApiUrls' ports
 * with no stored session and analytics not started; presenter listeners that record their callback;
 * a sign-in through the app's own presenters (the SMS code read back from the server); waiting for
 * io-thread answers while the main looper idles; the text of CommonUtil's custom-view toast; and the
 * steps the order screens share (initOrder as Main asks for it, the camera, WeChat's pay response).
 */
public final class ScreensSupport {

    public static final String ADDRESS = "北京市海淀区中关村大街1号";

    public final ApiServer api = new ApiServer();
    public final DispatchServer dispatch;
    private final Context context = RuntimeEnvironment.getApplication();
    /** The last callback a listener() made (its method name) and its argument. */
    private String outcome;
    private Object answer;

    public ScreensSupport(boolean withDispatch) throws Exception {
        UserSession.clearLoginInfo(context);
        UMConfigure.isInit = false;
        api.start(URI.create(ApiUrls.apiBaseUrl).getPort());
        dispatch = withDispatch ? new DispatchServer(api.state()::userIdForSession) : null;
        if (withDispatch) dispatch.start(ApiUrls.socketPort);
    }

    public void stop() {
        if (dispatch != null) dispatch.stop();
        api.stop();
    }

    /** A presenter listener recording which callback came, with its argument. */
    @SuppressWarnings("unchecked")
    public <T> T listener(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) return method.invoke(this, args);
            outcome = method.getName();
            answer = args == null || args.length == 0 ? null : args[0];
            return null;
        });
    }

    /** Waits for the next callback of a listener(), which must be this one; answers its argument. */
    public Object await(String callback) {
        waitUntil(() -> outcome != null);
        assertEquals(callback, outcome);
        outcome = null;
        return answer;
    }

    /** Signs in as the user of this phone number: SMS code, then login; the session is stored. */
    public void login(String mobile) {
        SmsCodePresenter sms = new SmsCodePresenter(context);
        sms.setListener(listener(SmsCodePresenter.SmsCodeListener.class));
        sms.requestSmsCode(mobile);
        await("onSmsCodeSuccess");
        LoginPresenter login = new LoginPresenter(context);
        login.setView(listener(LoginPresenter.LoginView.class));
        login.requestLogin(mobile, api.state().lastSmsCode(mobile));
        await("onSuccess");
        assertTrue(UserSession.isLoggedIn(context));
    }

    /** The signed-in user's real-name data saved (the server then counts the user an owner). */
    public void becomeOwner() {
        SaveUserInfoParams params = new SaveUserInfoParams();
        params.setUserName("张三");
        params.setIdNumber("11010119800101001X");
        params.setIdAddress("北京市东城区1号");
        params.setIdPeriod("2010.01.01-2030.01.01");
        params.setIdFrontImage("front.jpg");
        params.setIdBackImage("back.jpg");
        SaveUserInfoPresenter presenter = new SaveUserInfoPresenter(context);
        presenter.setListener(listener(SaveUserInfoPresenter.SaveUserInfoListener.class));
        presenter.saveUserInfo(JsonUtil.toJson(params));
        await("onSaveUserInfoSuccess");
    }

    /** initOrder as Main asks for it; answers the new order (its number and status). */
    public InitOrderBean.Data initOrder(String orderType) {
        OrderParams params = new OrderParams();
        params.setProvince("北京市");
        params.setCity("");
        params.setCounty("海淀区");
        params.setDetailed("中关村大街1号");
        params.setLbsX("116.316833");
        params.setLbsY("39.998877");
        params.setOrderType(orderType);
        InitOrderPresenter presenter = new InitOrderPresenter(context);
        presenter.setView(listener(InitOrderPresenter.InitOrderView.class));
        presenter.requestInitOrder(JsonUtil.toJson(params));
        return ((InitOrderBean) await("onSuccess")).getData();
    }

    /** Idles the main looper until the condition holds (io-thread answers), 10 s at most. */
    public static void waitUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The text of the latest toast (CommonUtil's own view or a plain one), null when none. */
    public static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        TextView own = toast.getView() == null ? null : toast.getView().findViewById(R.id.toast_text);
        return own != null ? own.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The order form's intent as Main builds it. */
    public static Intent formIntent(Class<? extends Activity> form, String orderNo) {
        return new Intent(RuntimeEnvironment.getApplication(), form).putExtra("detailAddress", ADDRESS).putExtra("orderNo", orderNo);
    }

    /** Confirms the picker (wheel) dialog shown last on its first item. */
    public static void pickFirst() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
    }

    /** The device (with a back and a front camera) creates the camera preview's surface. */
    public static void surfaceCreated(SurfaceView view) {
        for (int facing : new int[]{Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT}) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            info.orientation = 90;
            ShadowCamera.addCameraInfo(facing, info);
        }
        ShadowSurfaceView shadow = Shadow.extract(view);
        for (SurfaceHolder.Callback callback : shadow.getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(view.getHolder());
        }
    }

    /** A pay response delivered to WXPayEntryActivity the way the WeChat app delivers it. */
    public static Intent wxPayResponse(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://sendresp";
        int sdk = com.tencent.mm.opensdk.constants.Build.SDK_INT;
        return new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdk)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdk, "com.tencent.mm"));
    }
}
