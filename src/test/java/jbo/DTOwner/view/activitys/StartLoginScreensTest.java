/*
 * Drives the splash and login screens through a user's path against the stub server from
 * ScreensSupport, which each test creates fresh and stops afterwards. The splash tests build the
 * activity and advance the main looper past its fade-in, then read which screen it started. The
 * login tests fill in the fields, click the buttons and answer each permission request through
 * allowPermissions, then poll with waitUntil for the server's answer to show on screen. The tests
 * check results through toasts, the SMS code the stub recorded, UserSession and the UMConfigure
 * init flag.
 */
package jbo.DTOwner.view.activitys;

import static jbo.DTOwner.ScreensSupport.toastText;
import static jbo.DTOwner.ScreensSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.commonsdk.UMConfigure;

import java.security.Permission;
import java.time.Duration;

import jbo.DTOwner.R;
import jbo.DTOwner.ScreensSupport;
import jbo.DTOwner.manager.UserSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Start (both branches), SMS code, login, exit: Splash and Login as a user meets them,
 * against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class StartLoginScreensTest {
    /**
     * The one number used in every login test, so the SMS code the stub keeps can be looked up
     * under it.
     */
    private static final String PHONE = "13912345678";

    private ScreensSupport servers;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // A new stub server for each test, so one test's SMS codes and logins never reach another.
        servers = new ScreensSupport(true);
    }

    @After
    public void tearDown() {
        // Stops the stub after every test, failed ones included, so a later test can start its
        // own.
        servers.stop();
    }

    /** The next screen Splash opens once its 2 s fade-in ends. */
    private Intent splashNext() {
        // setup() runs create through resume and draws the screen, which starts the fade that
        // leads to the next screen.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 2100 ms is 100 ms past the 2 s fade, so the delayed step has run by the time the looper
        // stops.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertTrue(splash.isFinishing());
        // The splash records under "isOpenApp" in the "DTOwner" preferences that the app has been
        // opened once.
        assertTrue(context.getSharedPreferences("DTOwner", Context.MODE_PRIVATE).getBoolean("isOpenApp", false));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void splashOpensLoginWithoutSessionAndMainWithOne() {
        assertEquals(LoginActivity.class.getName(), splashNext().getComponent().getClassName());
        // With no session the analytics SDK stays uninitialised; it comes up only once a user is
        // logged in.
        assertFalse(UMConfigure.isInit);

        // Stores a session for PHONE, so the second splash finds a logged-in user and goes to the
        // main screen.
        servers.login(PHONE);
        assertEquals(MainActivity.class.getName(), splashNext().getComponent().getClassName());
        assertTrue(UMConfigure.isInit);
    }

    @Test
    public void backDuringTheSplashOpensNoScreen() {
        // resumed, not yet drawn: visible() would run the whole 2 s fade
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).create().start().resume();
        // Back is pressed before the fade ends; the splash finishes at once.
        splash.get().onBackPressed();
        assertTrue(splash.get().isFinishing());
        // The splash is torn down before the fade's delay runs out, so the check below shows a
        // destroyed splash starts nothing.
        splash.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    /** Answers the permission dialog the button opened, as the system does when the user allows. */
    private static void allowPermissions(LoginActivity login, int requestCode) {
        // Takes the permission request the last click started.
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(login).getNextStartedActivity().getAction());
        assertEquals(requestCode, request.requestCode);
        // Echoes the requested names back with a result array of the same length.
        String[] names = request.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        // A new int array is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every
        // requested permission comes back as allowed.
        Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[names.length]);
        // Activity routes a result whose who string starts with "@android:requestPermissions:" to
        // onRequestPermissionsResult, so the screen carries on as if the user had allowed.
        ReflectionHelpers.callInstanceMethod(Activity.class, login, "dispatchActivityResult",
                ClassParameter.from(String.class, "@android:requestPermissions:"), ClassParameter.from(int.class, requestCode),
                ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, answer),
                ClassParameter.from(String.class, "permissions"));
    }

    @Test
    public void smsCodeNeedsAgreementAndPhoneThenCountsDown() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView send = login.findViewById(R.id.phone_code_tv);
        TextView countDown = login.findViewById(R.id.CountDownTV);

        ((EditText) login.findViewById(R.id.login_userphone)).setText(PHONE);
        send.performClick();
        // The agreement check comes first: with a phone filled in but the box unticked, the click
        // shows the agreement toast and starts no permission request.
        assertEquals("请先阅读并同意注册协议和隐私协议", toastText());
        assertNull(shadowOf(login).getNextStartedActivity());

        login.findViewById(R.id.agree).performClick();
        ((EditText) login.findViewById(R.id.login_userphone)).setText("");
        send.performClick();
        assertEquals("请填写手机号码", toastText());
        // With the phone cleared, the click sends nothing, so the stub holds no code for PHONE.
        assertNull(servers.api.state().lastSmsCode(PHONE));

        ((EditText) login.findViewById(R.id.login_userphone)).setText(PHONE);
        send.performClick();
        // 202 is the request code the send button uses; login uses 201.
        allowPermissions(login, 202);
        // The SMS request is answered off the main thread, so the test polls until the countdown
        // appears.
        waitUntil(() -> countDown.getVisibility() == View.VISIBLE);
        assertNotNull(servers.api.state().lastSmsCode(PHONE));
        assertEquals(View.GONE, send.getVisibility());
        // Either 60 or 59 is accepted, as one tick may already have passed when the text is read.
        assertTrue(countDown.getText().toString().matches("(60|59)S"));
        assertEquals("发送成功", toastText());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // Thirty seconds on, the label reads 30 or 29 for the same reason.
        assertTrue(countDown.getText().toString().matches("(30|29)S"));
        // After 31 more seconds, more than 60 in all, the countdown is over: the send button is
        // back and the countdown hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(View.VISIBLE, send.getVisibility());
        assertEquals(View.GONE, countDown.getVisibility());
    }

    @Test
    public void loginWithTheSentCodeOpensMainAndAWrongCodeStays() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText code = login.findViewById(R.id.login_phone_code);
        ((EditText) login.findViewById(R.id.login_userphone)).setText(PHONE);
        login.findViewById(R.id.agree).performClick();
        login.findViewById(R.id.login_btn).performClick();
        // Phone and agreement are in place, so the empty code field is what stops the login.
        assertEquals("请填写验证码", toastText());

        login.findViewById(R.id.phone_code_tv).performClick();
        allowPermissions(login, 202);
        // The code is created on the stub server, so the test waits until it is stored.
        waitUntil(() -> servers.api.state().lastSmsCode(PHONE) != null);
        String sent = servers.api.state().lastSmsCode(PHONE);

        // Any code other than the sent one is wrong, so the two fallbacks always differ from what
        // was sent.
        code.setText(sent.equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.login_btn).performClick();
        allowPermissions(login, 201);
        waitUntil(() -> "验证码错误，请重新输入".equals(toastText()));
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        // A rejected code leaves the screen open and stores no session.
        assertFalse(UserSession.isLoggedIn(context));

        code.setText(sent);
        login.findViewById(R.id.login_btn).performClick();
        allowPermissions(login, 201);
        // Logging in finishes the screen only after the server accepts the code.
        waitUntil(login::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(UserSession.isLoggedIn(context));
        assertEquals(PHONE, UserSession.getUserName(context));
        assertEquals(PHONE, UserSession.getMobile(context));
        // The SMS key and user id come from the server's reply; they must not be empty.
        assertFalse(UserSession.getSmsKey(context).isEmpty());
        assertFalse(UserSession.getUserId(context).isEmpty());
        assertTrue(UMConfigure.isInit);
    }

    @Test
    public void backOnceHintsAndTwiceExits() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The first back press only shows the hint.
        login.onBackPressed();
        assertEquals("再按一次退出程序", toastText());
        assertFalse(login.isFinishing());

        // the app ends its process with System.exit(0): stopped here so the test JVM lives on
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // Turns the app's exit call into an exception carrying the status, which the catch
                // below reads.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            login.onBackPressed();
            // Reached only if the second back press never tried to exit.
            fail("no exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        // The screen finishes before the process would exit.
        assertTrue(login.isFinishing());
    }
}
