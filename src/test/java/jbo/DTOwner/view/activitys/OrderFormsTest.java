/*
 * Fills in, checks and pays the three order forms, emergency, repair and maintenance, opened as
 * Main opens them, against stub servers. Each test creates an order on the stub with initOrder,
 * opens the form with formIntent carrying its number, waits for the loaded amount, fills fields
 * through the shared pickers and submits. payAndExpectCalledSingle then plays WeChat pay results
 * through WXPayEntryActivity: a cancelled one leaves the form where it is, while a paid one moves
 * it on to CalledSingleActivity. The remaining tests cover picker order, a level with no details,
 * and the order in which empty fields are refused.
 */
package jbo.DTOwner.view.activitys;

import static jbo.DTOwner.ScreensSupport.formIntent;
import static jbo.DTOwner.ScreensSupport.pickFirst;
import static jbo.DTOwner.ScreensSupport.text;
import static jbo.DTOwner.ScreensSupport.toastText;
import static jbo.DTOwner.ScreensSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jbo.DTOwner.R;
import jbo.DTOwner.ScreensSupport;
import jbo.DTOwner.config.ApiUrls;
import jbo.DTOwner.model.DicBean;
import jbo.DTOwner.view.BaseNewActivity;
import jbo.DTOwner.view.widget.CameraSurfaceView;
import jbo.DTOwner.wxapi.WXPayEntryActivity;
import stubserver.ServerState;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

// 三个下单页从首页打开的样子填写、提交、预支付、发起微信支付；测试代码付款后页面进入等待接单页
@RunWith(RobolectricTestRunner.class)
public class OrderFormsTest {

    private ScreensSupport servers;
    /**
     * Every form and pay-entry screen built here, torn down before the servers stop.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        servers = new ScreensSupport(false);
        servers.login("13800000020");
    }

    @After
    public void stopServer() {
        for (ActivityController<?> controller : opened) controller.pause().stop().destroy();
        servers.stop();
    }

    /**
     * Builds the screen through resume, records its controller for teardown and returns the
     * activity.
     */
    private <T extends BaseNewActivity> T open(Class<T> form, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(form, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    private static void setText(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Picks the first brand in the form's brand picker. */
    private static void pickBrand(final Activity form) {
        form.findViewById(R.id.pinpaiTV).performClick();
        waitUntil(() -> !((BaseNewActivity) form).loadingDialog.isShowing());   // the brands read
        // pickFirst takes the first item of the picker now showing; for brands that must be the
        // name asserted next.
        pickFirst();
        assertEquals("奥的斯", text(form, R.id.pinpaiTV));
    }

    private static void pickErrorLevel(final WeiXiuActivity form) {
        form.findViewById(R.id.errorLevelTV).performClick();
        waitUntil(() -> !form.loadingDialog.isShowing());   // the error levels read
        pickFirst();
        // Picking a level fills its detail by a further load, which the wait covers before the
        // caller reads it.
        waitUntil(() -> !text(form, R.id.errorLevelDetailTV).isEmpty());
    }

    /** Pay: submit -> prepay -> WeChat pay request; the order stays unpaid until test code pays it. */
    private void payAndExpectCalledSingle(final BaseNewActivity form, String orderNo) {
        form.findViewById(R.id.payBtn).performClick();
        // The loading dialog shows as soon as pay is clicked, before any answer, so the wait that
        // follows is meaningful.
        assertTrue(form.loadingDialog.isShowing());
        waitUntil(() -> !form.loadingDialog.isShowing());   // submitted and prepaid
        // After submit and prepay the stub still holds the order as NEW; only markPaid changes
        // that.
        assertEquals(ServerState.NEW, servers.api.state().order(orderNo).orderStatus);
        // 未付款的返回（用户取消）不发事件，页面不动
        open(WXPayEntryActivity.class, ScreensSupport.wxPayResponse(BaseResp.ErrCode.ERR_USER_CANCEL));
        // Idling lets any event the entry would post run before checking that the form started
        // nothing.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(form).peekNextStartedActivity());

        // The stub order is marked paid before the OK response is delivered, since payment is made
        // by test code and not by the pay request.
        servers.api.state().markPaid(orderNo);
        WXPayEntryActivity entry = open(WXPayEntryActivity.class, ScreensSupport.wxPayResponse(BaseResp.ErrCode.ERR_OK));
        assertTrue(entry.isFinishing());
        // peekNextStartedActivity waits without taking the intent, so it is still there for
        // getNextStartedActivity.
        waitUntil(() -> shadowOf(form).peekNextStartedActivity() != null);
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(CalledSingleActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(orderNo, next.getStringExtra("orderNo"));
        assertTrue(form.isFinishing());
    }

    // 紧急救援单提交、预支付、发起支付；未付款的支付返回不动，付款后进入CalledSingle
    @Test
    public void emergencyOrderIsPaidAndMovesOnToCalledSingle() {
        // The type passed to initOrder selects the form: "1" here for emergency, "2" for repair,
        // "3" for maintenance.
        String orderNo = servers.initOrder("1").getOrderNo();
        final YingJiActivity form = open(YingJiActivity.class, formIntent(YingJiActivity.class, orderNo));
        waitUntil(() -> !text(form, R.id.depositAmount).isEmpty());
        assertEquals("50", text(form, R.id.depositAmount));
        assertEquals(ScreensSupport.ADDRESS, text(form, R.id.addressTV));

        setText(form, R.id.contactTelEt, "13900000020");
        pickBrand(form);
        setText(form, R.id.errorDesEt, "电梯困人");
        payAndExpectCalledSingle(form, orderNo);
        ServerState.Order order = servers.api.state().order(orderNo);
        assertEquals("13900000020", order.contactTel);
        // The form sends the brand's code, while the picker shows its name.
        assertEquals("brand01", order.elevatorBrand);
        assertEquals("电梯困人", order.errorDes);
        assertEquals("50", order.deposit);
    }

    // 维修单，故障程度及明细，拍一张现场照片（CameraActivity、压缩上传、PhotoSelectedEvent）
    @Test
    public void repairOrderCarriesOnePhoto() {
        String orderNo = servers.initOrder("2").getOrderNo();
        final WeiXiuActivity form = open(WeiXiuActivity.class, formIntent(WeiXiuActivity.class, orderNo));
        waitUntil(() -> !text(form, R.id.depositAmount).isEmpty());
        setText(form, R.id.contactTelEt, "13900000020");
        pickBrand(form);
        setText(form, R.id.errorDesEt, "门不关");
        pickErrorLevel(form);
        assertEquals("困人故障", text(form, R.id.errorLevelTV));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        form.findViewById(R.id.photoRL1).performClick();
        Intent cameraIntent = shadowOf(form).getNextStartedActivity();
        // Photo slot 1 asks the camera screen to save as photo1.jpg, which the uploaded attachment
        // path must end with.
        assertEquals("photo1.jpg", cameraIntent.getStringExtra("filename"));
        final CameraActivity camera = open(CameraActivity.class, cameraIntent);
        // Reporting the surface as created opens the camera; the shutter click then takes,
        // compresses and uploads the photo.
        ScreensSupport.surfaceCreated((CameraSurfaceView) camera.findViewById(R.id.cameraSurfaceView));
        camera.findViewById(R.id.photograph_img).performClick();
        waitUntil(camera::isFinishing);   // the photo uploaded

        form.findViewById(R.id.payBtn).performClick();
        waitUntil(() -> !form.loadingDialog.isShowing());
        ServerState.Order order = servers.api.state().order(orderNo);
        assertEquals(1, order.attachments.size());
        assertTrue(order.attachments.get(0), order.attachments.get(0).endsWith("/photo1.jpg"));
        // Level and detail are stored as the dictionary codes of the labels picked.
        assertEquals("errorLevel01", order.errorLevel);
        assertEquals("errorLevelTrapped01", order.errorLevelDetail);
        assertEquals(ServerState.NEW, order.orderStatus);
        servers.api.state().markPaid(orderNo);
    }

    // 先选故障程度，再选品牌，再从明细栏选一项：所选的是明细，品牌不变
    @Test
    public void repairDetailPickAfterBrandKeepsTheBrand() {
        final WeiXiuActivity form = open(WeiXiuActivity.class, formIntent(WeiXiuActivity.class, servers.initOrder("2").getOrderNo()));
        waitUntil(() -> !text(form, R.id.depositAmount).isEmpty());
        pickErrorLevel(form);
        pickBrand(form);
        form.findViewById(R.id.errorLevelDetailTV).performClick();
        // The detail picker must replace only the detail text, leaving the earlier brand pick as
        // it was.
        pickFirst();
        assertEquals("奥的斯", text(form, R.id.pinpaiTV));
        assertEquals("轿厢停在两层之间", text(form, R.id.errorLevelDetailTV));
    }

    // 所选故障程度在字典里没有明细项：明细栏清空（不留上一程度的明细），页面不崩
    @Test
    public void repairErrorLevelWithoutDetailsClearsTheDetail() {
        final WeiXiuActivity form = open(WeiXiuActivity.class, formIntent(WeiXiuActivity.class, servers.initOrder("2").getOrderNo()));
        waitUntil(() -> !text(form, R.id.depositAmount).isEmpty());
        pickErrorLevel(form);
        // Calls the form's dictionary listener directly with an empty data array, as if the chosen
        // level had no detail entries.
        form.dicListener.onDicLoaded(new Gson().fromJson("{\"data\":[]}", DicBean.class));
        assertEquals("", text(form, R.id.errorLevelDetailTV));
    }

    // 维保单，保养类型定金额，常规保养说明页，付款后进入下一页
    @Test
    public void maintenanceOrderGoesToItsNextScreen() {
        String orderNo = servers.initOrder("3").getOrderNo();
        final BaoyangActivity form = open(BaoyangActivity.class, formIntent(BaoyangActivity.class, orderNo));
        waitUntil(() -> !text(form, R.id.baoyangAmount).isEmpty());
        assertEquals("200", text(form, R.id.baoyangAmount));
        form.findViewById(R.id.byType3).performClick();
        // Choosing the third maintenance type raises the amount from 200 to 900; the pay call
        // below sends defendType "21" with that amount.
        assertEquals("900", text(form, R.id.baoyangAmount));

        form.findViewById(R.id.baoyangDetailTV).performClick();
        Intent web = shadowOf(form).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(ApiUrls.maintenanceUrl, web.getStringExtra("webUrl"));

        pickBrand(form);
        payAndExpectCalledSingle(form, orderNo);
        assertEquals("21", servers.api.state().order(orderNo).defendType);
        assertEquals("900", servers.api.state().order(orderNo).deposit);
    }

    // 每个下单页的空项检查：按顺序只提示第一个空项，什么也不提交
    @Test
    public void eachFormRefusesEmptyFields() {
        String orderNo = servers.initOrder("1").getOrderNo();
        YingJiActivity yingji = open(YingJiActivity.class, formIntent(YingJiActivity.class, orderNo));
        expectTelThenBrandRefused(yingji);
        pickBrand(yingji);
        // Once tel and brand are set, the emergency form's next refusal is the missing
        // description.
        expectRefusals(yingji, "请填写故障描述");

        WeiXiuActivity weixiu = open(WeiXiuActivity.class, formIntent(WeiXiuActivity.class, orderNo));
        setText(weixiu, R.id.contactTelEt, "13900000020");
        pickBrand(weixiu);
        expectRefusals(weixiu, "请填写故障描述");
        setText(weixiu, R.id.errorDesEt, "门不关");
        expectRefusals(weixiu, "请选择故障程度");
        pickErrorLevel(weixiu);
        // The repair form checks the photo last, after description and level.
        expectRefusals(weixiu, "请拍摄现场照片");

        // The maintenance form has no description check; only tel then brand are refused here.
        expectTelThenBrandRefused(open(BaoyangActivity.class, formIntent(BaoyangActivity.class, orderNo)));

        // No refused attempt reached the stub, so the shared order still has no contact tel.
        assertNull(servers.api.state().order(orderNo).contactTel);
    }

    private static void expectRefusals(final BaseNewActivity form, String message) {
        // Waits for any load to end before clicking pay, then expects the most recent toast to
        // name the first empty field.
        waitUntil(() -> !form.loadingDialog.isShowing());
        form.findViewById(R.id.payBtn).performClick();
        assertEquals(message, toastText());
    }

    /** Without a tel the form asks for it; with one, for the brand. */
    private static void expectTelThenBrandRefused(BaseNewActivity form) {
        setText(form, R.id.contactTelEt, "");
        expectRefusals(form, "请填写联系人电话");
        setText(form, R.id.contactTelEt, "13900000020");
        expectRefusals(form, "请选择电梯品牌");
    }
}
