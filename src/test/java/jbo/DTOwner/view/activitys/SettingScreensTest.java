/*
 * Checks the settings screen and both password forms under Robolectric against a stub server,
 * logged in before each test and stopped after it. Logout is checked in four places: the local
 * session, the server's session table, the FlagState event on EventBus and the intent that opens
 * Main. The update row is tested first with no newer version and then after the server announces
 * one. The password forms are filled and submitted, and each outcome is read from the toast or
 * from whether the form closed.
 */
package jbo.DTOwner.view.activitys;

import static jbo.DTOwner.ScreensSupport.toastText;
import static jbo.DTOwner.ScreensSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import jbo.DTOwner.R;
import jbo.DTOwner.ScreensSupport;
import jbo.DTOwner.manager.UserSession;
import jbo.DTOwner.util.JsonUtil;
import jbo.DTOwner.view.data.FlagState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

// 设置（返回、退出登录、检查更新），设置密码与修改密码
@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {

    private static final String MOBILE = "13900000019";
    private final Context context = RuntimeEnvironment.getApplication();
    private ScreensSupport servers;

    /**
     * Records every FlagState posted on the default EventBus as JSON, so the whole sequence can be
     * compared as one string.
     */
    public static class FlagListener {
        final List<String> heard = new ArrayList<>();

        @Subscribe
        public void onFlag(FlagState state) {
            heard.add(JsonUtil.toJson(state));
        }
    }

    @Before
    public void setUp() throws Exception {
        servers = new ScreensSupport(false);
        servers.login(MOBILE);
    }

    @After
    public void tearDown() {
        servers.stop();
    }

    @Test
    public void logoutClearsTheSessionPostsTheFlagAndOpensMain() {
        // Read before logout, because logout clears it.
        String sessionId = UserSession.getSessionId(context);
        FlagListener listener = new FlagListener();
        EventBus.getDefault().register(listener);
        try {
            SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
            activity.findViewById(R.id.logout).performClick();
            // Logout ends with the screen finishing.
            waitUntil(activity::isFinishing);

            assertFalse(UserSession.isLoggedIn(context));
            // The server no longer maps the old session to a user.
            assertNull(servers.api.state().userIdForSession(sessionId));
            // Exactly one event was posted, carrying flag false.
            assertEquals("[{\"flag\":false}]", listener.heard.toString());
            Intent main = shadowOf(activity).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
            // The -1 default tells a missing extra apart from 0.
            assertEquals(0, main.getIntExtra("showType", -1));
        } finally {
            // Unregistered even on failure, so the listener cannot hear later tests' events.
            EventBus.getDefault().unregister(listener);
        }
    }

    @Test
    public void updateRowSaysLatestOrOffersTheDownloadAndBackCloses() {
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
        activity.findViewById(R.id.updateVersionLin).performClick();
        // No newer version is set yet, so the row only says this is the latest.
        waitUntil(() -> activity.getString(R.string.This_is_the_latest_version).equals(toastText()));

        // Once the server announces a newer version, the row shows a dialog offering the download.
        servers.api.state().setLatestVersion("2.0", false, "http://127.0.0.1:18080/h5/about.html");
        activity.findViewById(R.id.updateVersionLin).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.update_right_btn).performClick();
        // The right button opens the download link as a VIEW intent and closes the dialog.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1:18080/h5/about.html", view.getDataString());
        assertFalse(dialog.isShowing());

        // The title's left button closes the screen.
        activity.findViewById(R.id.title_left).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void passwordIsSetThenChangedAndAWrongOldOneIsRefused() {
        SettingPasswdActivity set = Robolectric.setupActivity(SettingPasswdActivity.class);
        // A first password with matching confirmation.
        submit(set, "abcd1234", "abcd1234");
        waitUntil(set::isFinishing);
        // Setting the password closes the form and opens Main.
        assertEquals(MainActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());

        UpdatePasswordActivity update = Robolectric.setupActivity(UpdatePasswordActivity.class);
        submit(update, "wrong-old-1", "efgh5678");
        // The old password is checked by the server; a wrong one is refused and the form stays
        // open.
        waitUntil(() -> "原密码错误".equals(toastText()));
        assertFalse(update.isFinishing());
        // The password set above is the correct old one.
        submit(update, "abcd1234", "efgh5678");
        waitUntil(update::isFinishing);
        assertEquals("modify successfully", toastText());
    }

    @Test
    public void passwordFormsCheckTheirFieldsBeforeSending() {
        SettingPasswdActivity set = Robolectric.setupActivity(SettingPasswdActivity.class);
        expectRefusals(set, new String[][]{
                {"", "", "Please enter your password"},
                {"abc", "", "The password is between 8 and 20 digits"},
                {"abcd1234", "", "Please enter your confirmation password"},
                {"abcd1234", "abcd9999", "The two passwords do not match"}});
        UpdatePasswordActivity update = Robolectric.setupActivity(UpdatePasswordActivity.class);
        expectRefusals(update, new String[][]{
                {"", "efgh5678", "Enter the original password"},
                {"abcd1234", "", "Enter New Password"},
                {"abcd1234", "efgh", "The password is between 8 and 20 digits"},
                {"abcd1234", "abcd1234", "The new password is the same as the old one"}});
        // None of the refusals closed a form or showed its loading dialog, so each check happens
        // before anything is sent.
        assertFalse(set.isFinishing() || update.isFinishing() || set.loadingDialog.isShowing() || update.loadingDialog.isShowing());

        // The first tap on an eye shows that field's text, the second hides it again.
        EditText one = update.findViewById(R.id.login_password_one);
        // The first tap on the eye shows the field's text.
        update.findViewById(R.id.eyes_one).performClick();
        assertTrue(one.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        update.findViewById(R.id.eyes_one).performClick();
        assertTrue(one.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    /**
     * Both forms share these field and button ids, so one helper fills either.
     */
    private static void submit(Activity activity, String first, String second) {
        ((EditText) activity.findViewById(R.id.login_password_one)).setText(first);
        ((EditText) activity.findViewById(R.id.login_password_two)).setText(second);
        activity.findViewById(R.id.submit_btn).performClick();
    }

    /** Each {first, second, prompt} is refused with its prompt. */
    private static void expectRefusals(Activity form, String[][] cases) {
        for (String[] c : cases) {
            submit(form, c[0], c[1]);
            // Each refusal's prompt must be the latest toast.
            assertEquals(c[2], toastText());
        }
    }
}
