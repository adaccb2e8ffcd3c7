package jbo.DTOwner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.concurrent.Callable;

import jbo.DTOwner.model.placeanorder.InitOrderBean;
import jbo.DTOwner.model.user.LoginBean;
import jbo.DTOwner.model.user.SmsCodeBean;
import jbo.DTOwner.presenter.PostParams.OrderParams;
import jbo.DTOwner.request.InitOrderPresenter;
import jbo.DTOwner.request.LoginPresenter;
import jbo.DTOwner.request.SmsCodePresenter;
import jbo.DTOwner.util.JsonUtil;
import jbo.DTOwner.wxapi.WXPayEntryActivity;
import stubserver.ApiServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadow.api.Shadow;

/** 第二组界面测试共用：登录、下单初始化（同首页）、等待主线程的应答、提示文字、相机画面、微信支付的返回 */
public class ScreensG2Support {

    public static final String PHONE = "13800000020";
    public static final String ADDRESS = "北京市海淀区中关村大街1号";

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void waitFor(String what, Callable<Boolean> condition) {
        long deadline = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > deadline) fail("timed out waiting for " + what);
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** SMS code and login through the app's presenters; the session is stored as Login stores it. */
    public static void login(ApiServer server) {
        Context context = RuntimeEnvironment.getApplication();
        final Object[] done = {null};
        SmsCodePresenter sms = new SmsCodePresenter(context);
        sms.setListener(new SmsCodePresenter.SmsCodeListener() {
            @Override
            public void onSmsCodeSuccess(SmsCodeBean bean) {
                done[0] = bean;
            }

            @Override
            public void onSmsCodeFailed() {
                done[0] = "failed";
            }
        });
        sms.requestSmsCode(PHONE);
        waitFor("sms code", () -> done[0] != null);
        done[0] = null;
        LoginPresenter login = new LoginPresenter(context);
        login.setView(new LoginPresenter.LoginView() {
            @Override
            public void onSuccess(LoginBean bean) {
                done[0] = bean;
            }

            @Override
            public void onFailure() {
                done[0] = "failed";
            }
        });
        login.requestLogin(PHONE, server.state().lastSmsCode(PHONE));
        waitFor("login", () -> done[0] != null);
        assertEquals(LoginBean.class, done[0].getClass());
    }

    /** initOrder as Main asks for it; returns the order number. */
    public static String initOrder(String orderType) {
        final InitOrderBean[] done = {null};
        Context context = RuntimeEnvironment.getApplication();
        InitOrderPresenter presenter = new InitOrderPresenter(context);
        presenter.setView(new InitOrderPresenter.InitOrderView() {
            @Override
            public void onSuccess(InitOrderBean bean) {
                done[0] = bean;
            }

            @Override
            public void onFailure(InitOrderBean bean) {
                fail("initOrder failed");
            }

            @Override
            public void onError2(Throwable e) {
                throw new AssertionError(e);
            }
        });
        OrderParams params = new OrderParams();
        params.setProvince("北京市");
        params.setCity("");
        params.setCounty("海淀区");
        params.setDetailed("中关村大街1号");
        params.setLbsX("116.316833");
        params.setLbsY("39.998877");
        params.setOrderType(orderType);
        presenter.requestInitOrder(JsonUtil.toJson2(params));
        waitFor("initOrder", () -> done[0] != null);
        return done[0].getData().getOrderNo();
    }

    /** The order form's intent as Main builds it. */
    public static Intent formIntent(Class<? extends Activity> form, String orderNo) {
        return new Intent(RuntimeEnvironment.getApplication(), form).putExtra("detailAddress", ADDRESS).putExtra("orderNo", orderNo);
    }

    public static String lastToast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    /** Confirms the picker (wheel) dialog shown last on its first item. */
    public static void pickFirst() {
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.findViewById(R.id.btn_confirm).performClick();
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
