/*
 * Drives MainActivity under Robolectric as a signed-in user against stub servers started fresh for
 * each test. It checks the home location and map, the update dialog, the entries that start other
 * screens, how orders are gated by real-name and owner status, and how a place picked in the POI
 * search reaches Main. setUp starts the servers and logs in, openMain builds Main and blocks until
 * its first answers arrive, and the tests then read views, showing dialogs and the intents Main
 * queued. Robolectric launches no started activity by itself, so a test builds the next screen, or
 * delivers the intent through newIntent, itself.
 */
package jbo.DTOwner.view.activitys;

import static jbo.DTOwner.ScreensSupport.toastText;
import static jbo.DTOwner.ScreensSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;

import java.net.URLDecoder;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import jbo.DTOwner.R;
import jbo.DTOwner.ScreensSupport;
import jbo.DTOwner.config.ApiUrls;
import jbo.DTOwner.manager.UserSession;
import stubserver.ServerState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Home, placing an order, picking an address: Main as a signed-in user meets it, against
 * the stub servers (the location is the stand-in's, stubs/resources/baidu-stub.properties).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {
    /**
     * The login number; the shop test decrypts the shop link and expects its user info to carry
     * this same number.
     */
    private static final String PHONE = "13800138000";

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Replaced in each setUp; its api.state() is the stub data the tests change (latest version,
     * orders) and read back.
     */
    private ScreensSupport servers;
    /**
     * Stays null until openMain runs, which is what lets tearDown skip the lifecycle teardown when
     * no Main was built.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        servers = new ScreensSupport(true);
        servers.login(PHONE);
    }

    @After
    public void tearDown() {
        // Main is destroyed before the servers stop, so its close happens while the stub ends are
        // still up.
        if (controller != null) controller.pause().stop().destroy();   // its onDestroy closes the socket
        servers.stop();
    }

    /** Main opened; waits until the location is shown and the customer-service tel is stored. */
    private void openMain() {
        // setup() runs create, start and resume, so Main's first requests are already under way
        // when the wait below begins polling.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // Both must hold before any assertion: the filled detail address shows the location answer
        // arrived, and the stored tel shows the customer-service request answered.
        waitUntil(() -> text(R.id.detailAddress).length() > 0
                && "4008001234".equals(UserSession.getKfTel(context)));
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Returns the first dialog that is still showing and contains the view id, or null; the
     * isShowing check skips dialogs listed as shown but since closed.
     */
    private Dialog shownDialogWith(int viewId) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(viewId) != null) return d;
        }
        return null;
    }

    /**
     * getNextStartedActivity removes the intent from the queue, so the one-element array lets the
     * polling lambda keep the intent it took rather than calling again and getting the following
     * one or null.
     */
    private Intent nextStarted() {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void homeShowsTheLocationStoresTheTelAndChecksForUpdates() {
        // Set before Main opens, so the version check Main makes on resume finds 2.0 newer and not
        // forced.
        servers.api.state().setLatestVersion("2.0", false, null);
        openMain();
        assertEquals("北京市 北京市 东城区", text(R.id.addressTV));
        assertEquals("东长安街", text(R.id.detailAddress));
        BaiduMap map = ((MapView) main.findViewById(R.id.bmapView)).getMap();
        assertEquals(39.915119, map.getMapStatus().target.latitude, 1e-6);
        assertEquals(116.403963, map.getMapStatus().target.longitude, 1e-6);
        assertEquals(10, map.getOverlays().size());   // the park markers

        // a newer version on resume: the dialog, which may be put off
        waitUntil(() -> shownDialogWith(R.id.update_title_tv) != null);
        Dialog update = shownDialogWith(R.id.update_title_tv);
        assertEquals("发现新版本 2.0", ((TextView) update.findViewById(R.id.update_title_tv)).getText().toString());
        assertEquals(View.VISIBLE, update.findViewById(R.id.update_left_btn).getVisibility());
        // The right button starts an ACTION_VIEW intent, read straight from Main's queue below.
        update.findViewById(R.id.update_right_btn).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
        // The left button closes this dialog; if it stayed showing, the next shownDialogWith would
        // find it again with its left button still visible.
        update.findViewById(R.id.update_left_btn).performClick();

        // a forced one from the update button: no way to put it off
        servers.api.state().setLatestVersion("3.0", true, null);
        main.findViewById(R.id.updateVersionLin).performClick();
        waitUntil(() -> shownDialogWith(R.id.update_title_tv) != null);
        assertEquals(View.GONE, shownDialogWith(R.id.update_title_tv).findViewById(R.id.update_left_btn).getVisibility());
        shownDialogWith(R.id.update_title_tv).dismiss();

        // With 1.0 as latest there is nothing newer, so the update button ends in a toast instead
        // of a dialog.
        servers.api.state().setLatestVersion("1.0", false, null);
        main.findViewById(R.id.updateVersionLin).performClick();
        waitUntil(() -> "已是最新版本".equals(toastText()));
    }

    @Test
    public void entriesOpenAboutShopDialerAndOrders() throws Exception {
        openMain();
        main.findViewById(R.id.aboutUsLin).performClick();
        Intent about = shadowOf(main).getNextStartedActivity();
        assertEquals(ApiUrls.aboutUrl, about.getStringExtra("webUrl"));
        assertEquals("关于我们", about.getStringExtra("title"));

        main.findViewById(R.id.shop).performClick();
        String shop = shadowOf(main).getNextStartedActivity().getStringExtra("webUrl");
        // The link must carry a p parameter, followed later by a t parameter, which bounds the
        // substring taken below.
        assertTrue(shop, shop.startsWith(ApiUrls.shopUrl + "?p="));
        Cipher des = Cipher.getInstance("DES");
        des.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec("YOUR_SHOP_KEY".getBytes())));
        // indexOf("?p=") + 3 skips the three characters of "?p=" itself; p is URL-decoded,
        // MIME-Base64-decoded and then DES-decrypted as UTF-8 JSON.
        String p = URLDecoder.decode(shop.substring(shop.indexOf("?p=") + 3, shop.indexOf("&t=")), "utf-8");
        String userInfo = new String(des.doFinal(Base64.getMimeDecoder().decode(p)), "utf-8");
        assertTrue(userInfo, userInfo.contains("\"mobile\":\"" + PHONE + "\""));

        main.findViewById(R.id.jishuzhichi).performClick();
        // The support entry first shows a confirm dialog; only its right button starts the dialer.
        shownDialogWith(R.id.content_tv).findViewById(R.id.right_btn).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals("android.intent.action.DIAL", dial.getAction());
        assertEquals("tel:13800000000", dial.getDataString());

        main.findViewById(R.id.orderListLin).performClick();
        assertEquals(MyOrderListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutRealNameAnOrderAsksForIt() {
        openMain();
        // This user is not an owner, so the order entry shows the real-name prompt instead of a
        // form.
        main.findViewById(R.id.yingjiLin).performClick();
        Dialog realName = shownDialogWith(R.id.content_tv);
        assertEquals("您还没有实名认证", ((TextView) realName.findViewById(R.id.content_tv)).getText().toString());
        realName.findViewById(R.id.right_btn).performClick();
        // The right button both closes the prompt and starts IDAuthenticationActivity.
        assertFalse(realName.isShowing());
        assertEquals(IDAuthenticationActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anOwnerGetsTheOrderFormOrTheListWhileAnOrderIsOpen() {
        // Made an owner before Main opens, so the user-info answer Main reads marks it as one.
        servers.becomeOwner();
        openMain();
        // isOwner is read by reflection; clicking an entry before it turns true would take the
        // non-owner path.
        waitUntil(() -> ReflectionHelpers.<Boolean>getField(main, "isOwner"));   // user info answered
        main.findViewById(R.id.weixiu_Lin).performClick();
        Intent form = nextStarted();
        assertEquals(WeiXiuActivity.class.getName(), form.getComponent().getClassName());
        // Main creates the order on the stub before starting the form, so the order number in the
        // extra already resolves to a stored order.
        String orderNo = form.getStringExtra("orderNo");
        ServerState.Order order = servers.api.state().order(orderNo);
        assertEquals("2", order.orderType);
        // The form gets province, city, district and street joined with no spaces, whereas
        // addressTV shows the first three separated by spaces.
        assertEquals("北京市北京市东城区东长安街", form.getStringExtra("detailAddress"));

        main.findViewById(R.id.baoyang_Lin).performClick();
        assertEquals(BaoyangActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Changed on the stub's order record, which Main reads on the next tap; an open order
        // sends the entry to the order list instead of a new form.
        order.orderStatus = ServerState.WAITING;   // deposit paid, the order is still open
        main.findViewById(R.id.yingjiLin).performClick();
        assertEquals(MyOrderListActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aPickedSuggestionIsShownOnMain() throws Exception {
        openMain();
        // Tapping the detail address starts the POI search; the test builds that screen from the
        // queued intent.
        main.findViewById(R.id.detailAddress).performClick();
        Intent search = shadowOf(main).getNextStartedActivity();
        PoiCitySearchActivity poi = Robolectric.buildActivity(PoiCitySearchActivity.class, search).setup().get();
        EditText keyword = poi.findViewById(R.id.poi);
        // Searching runs on text change, with no button; a keyword with no match ends in a toast.
        keyword.setText("无此地名");
        waitUntil(() -> "未找到结果".equals(toastText()));

        keyword.setText("公园");
        RecyclerView list = poi.findViewById(R.id.poiList);
        waitUntil(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() > 0);
        assertEquals("北海公园", ((TextView) list.getChildAt(0).findViewById(R.id.suggestion_key)).getText().toString());
        // Picking a suggestion starts Main with the place and finishes the search screen.
        list.getChildAt(0).performClick();
        Intent picked = shadowOf(poi).getNextStartedActivity();
        assertTrue(poi.isFinishing());

        // Main is singleTask: the picked place reaches the running Main as a new intent
        ActivityInfo info = context.getPackageManager().getActivityInfo(new ComponentName(context, MainActivity.class), 0);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);
        assertEquals(MainActivity.class.getName(), picked.getComponent().getClassName());
        // newIntent delivers the pick to this same Main instance through onNewIntent, as
        // singleTask does on a device.
        controller.newIntent(picked);
        assertEquals("北京市 北京市 西城区", text(R.id.addressTV));
        assertEquals("北海公园", text(R.id.detailAddress));
        BaiduMap map = ((MapView) main.findViewById(R.id.bmapView)).getMap();
        assertEquals(39.932909, map.getMapStatus().target.latitude, 1e-6);

        // logging out in Settings brings Main back too: no picked place there, Main keeps its own
        SettingActivity setting = Robolectric.setupActivity(SettingActivity.class);
        setting.findViewById(R.id.logout).performClick();
        waitUntil(setting::isFinishing);
        controller.newIntent(shadowOf(setting).getNextStartedActivity());
        assertEquals("北京市 北京市 西城区", text(R.id.addressTV));
        assertEquals("北海公园", text(R.id.detailAddress));
        assertEquals(39.932909, map.getMapStatus().target.latitude, 1e-6);
    }
}
