package jbo.DTOwner;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import java.util.function.BooleanSupplier;

import jbo.DTOwner.config.ApiUrls;
import jbo.DTOwner.manager.UserSession;
import jbo.DTOwner.model.user.LoginBean;
import jbo.DTOwner.model.user.SmsCodeBean;
import jbo.DTOwner.request.LoginPresenter;
import jbo.DTOwner.request.SmsCodePresenter;
import stubserver.ApiServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Group g4's test support: the stub API server on ApiUrls' port, a login through the app's own
 * presenters (the SMS code read back from the server), waiting for io-thread answers, and the text
 * of CommonUtil's custom-view toast.
 */
public final class ScreensG4Support {

    private ScreensG4Support() {
    }

    public static ApiServer startServer() throws Exception {
        ApiServer server = new ApiServer();
        server.start(java.net.URI.create(ApiUrls.apiBaseUrl).getPort());
        return server;
    }

    /** Signs in as the user of this phone number: SMS code, then login; the session is stored. */
    public static void login(ApiServer server, String mobile) {
        Context context = RuntimeEnvironment.getApplication();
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
        done[0] = false;
        LoginPresenter login = new LoginPresenter(context);
        login.setView(new LoginPresenter.LoginView() {
            public void onSuccess(LoginBean loginBean) {
                done[0] = true;
            }

            public void onFailure() {
            }
        });
        login.requestLogin(mobile, server.state().lastSmsCode(mobile));
        waitUntil(() -> done[0]);
        assertTrue(UserSession.isLoggedIn(context));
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

    /** The text CommonUtil.showToast put on its toast's own view, null when none was shown. */
    public static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString();
    }
}
