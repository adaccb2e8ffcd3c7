package jbo.DTOwner;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.commonsdk.UMConfigure;

import java.util.function.BooleanSupplier;

import jbo.DTOwner.manager.UserSession;
import jbo.DTOwner.model.placeanorder.SaveUserInfoBean;
import jbo.DTOwner.model.user.LoginBean;
import jbo.DTOwner.model.user.SmsCodeBean;
import jbo.DTOwner.presenter.PostParams.SaveUserInfoParams;
import jbo.DTOwner.request.LoginPresenter;
import jbo.DTOwner.request.SaveUserInfoPresenter;
import jbo.DTOwner.request.SmsCodePresenter;
import jbo.DTOwner.util.JsonUtil;
import stubserver.ApiServer;
import stubserver.DispatchServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Group g1's test support: the stub API and dispatch servers on ApiUrls' ports (no stored session,
 * analytics not started), a sign-in and the real-name data saved through the app's own presenters,
 * waiting for io-thread answers, and the text of CommonUtil's custom-view toast.
 */
public final class ScreensG1Support {

    public final ApiServer api = new ApiServer();
    private final DispatchServer dispatch = new DispatchServer(api.state()::userIdForSession);
    private final Context context = RuntimeEnvironment.getApplication();

    public ScreensG1Support() throws Exception {
        api.start(18080);
        dispatch.start(18081);
        UserSession.clearLoginInfo(context);
        UMConfigure.isInit = false;
    }

    public void stop() {
        dispatch.stop();
        api.stop();
    }

    /** Signs in as the user of this phone number: SMS code, then login; the session is stored. */
    public void login(String mobile) {
        final boolean[] done = new boolean[1];
        SmsCodePresenter sms = new SmsCodePresenter(context);
        sms.setListener(new SmsCodePresenter.SmsCodeListener() {
            public void onSmsCodeSuccess(SmsCodeBean bean) {
                done[0] = true;
            }

            public void onSmsCodeFailed() {
            }
        });
        sms.requestSmsCode(mobile);
        waitUntil(() -> done[0]);
        LoginPresenter login = new LoginPresenter(context);
        login.setView(new LoginPresenter.LoginView() {
            public void onSuccess(LoginBean loginBean) {
                done[0] = true;
            }

            public void onFailure() {
            }
        });
        done[0] = false;
        login.requestLogin(mobile, api.state().lastSmsCode(mobile));
        waitUntil(() -> done[0]);
    }

    /** The signed-in user's real-name data saved (the server then counts the user an owner). */
    public void becomeOwner() {
        final boolean[] done = new boolean[1];
        SaveUserInfoParams params = new SaveUserInfoParams();
        params.setUserName("张三");
        params.setIdNumber("11010119800101001X");
        params.setIdAddress("北京市东城区1号");
        params.setIdPeriod("2010.01.01-2030.01.01");
        params.setIdFrontImage("front.jpg");
        params.setIdBackImage("back.jpg");
        SaveUserInfoPresenter presenter = new SaveUserInfoPresenter(context);
        presenter.setListener(new SaveUserInfoPresenter.SaveUserInfoListener() {
            public void onSaveUserInfoSuccess(SaveUserInfoBean bean) {
                done[0] = true;
            }

            public void onSaveUserInfoFailed() {
            }
        });
        presenter.saveUserInfo(JsonUtil.toJson2(params));
        waitUntil(() -> done[0]);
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
}
