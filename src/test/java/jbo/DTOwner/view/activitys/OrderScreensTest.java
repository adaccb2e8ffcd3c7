/*
 * Drives the owner app's order screens under Robolectric against an in-process stub server, with
 * WorkerControl acting as the worker who takes, moves to, arrives at and quotes orders. Each test
 * builds orders through the same presenters the forms use (newOrder, then pay), opens screens
 * through open so they are recorded for teardown, and polls with waitUntil until a view or the
 * stub's ServerState changes. Setup logs in before every test. Teardown destroys each recorded
 * screen, disconnects the socket only if the test connected it, stops the servers and clears the
 * login, and only then fails if a destroyed screen is still registered on EventBus.
 */
package jbo.DTOwner.view.activitys;

import static jbo.DTOwner.ScreensSupport.pickFirst;
import static jbo.DTOwner.ScreensSupport.text;
import static jbo.DTOwner.ScreensSupport.toastText;
import static jbo.DTOwner.ScreensSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.ArrayList;
import java.util.List;

import jbo.DTOwner.R;
import jbo.DTOwner.ScreensSupport;
import jbo.DTOwner.manager.SocketManager;
import jbo.DTOwner.manager.UserSession;
import jbo.DTOwner.model.placeanorder.InitOrderBean;
import jbo.DTOwner.model.user.FinishEmerOrderBean;
import jbo.DTOwner.presenter.PostParams.FinishEmerOrderParams;
import jbo.DTOwner.presenter.PostParams.OrderParams;
import jbo.DTOwner.presenter.PostParams.PrepayParams;
import jbo.DTOwner.presenter.PostParams.SubmitOrderParams;
import jbo.DTOwner.request.FinishEmerOrderPresenter;
import jbo.DTOwner.request.GetOrderInfosPresenter;
import jbo.DTOwner.request.InitOrderPresenter;
import jbo.DTOwner.request.PrepayPresenter;
import jbo.DTOwner.request.SubmitOrderPresenter;
import jbo.DTOwner.util.JsonUtil;
import jbo.DTOwner.wxapi.WXPayEntryActivity;
import stubserver.ServerState;
import stubserver.WorkerControl;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

// 等待接单、接单跟踪、快速维修、订单详情、我的订单，对进程内的桩服务器（师傅一方由WorkerControl扮演）
@RunWith(RobolectricTestRunner.class)
public class OrderScreensTest {

    /**
     * Logs the owner in and is also sent as the contact number when an order is submitted.
     */
    private static final String PHONE = "13800000016";
    /**
     * Longitude and latitude of every order; workers are placed at small offsets from this point,
     * e.g. LNG + 0.01 and LAT + 0.01.
     */
    private static final double LNG = 116.403963, LAT = 39.915119;

    private final Application app = RuntimeEnvironment.getApplication();
    private ScreensSupport servers;
    private WorkerControl worker;
    /**
     * Set by connectSocket, so teardown disconnects the SocketManager singleton only in tests that
     * opened it.
     */
    private boolean socketOpened;
    /**
     * Every controller built by open, in opening order; teardown walks this list.
     */
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    @Before
    public void startServersAndLogIn() throws Exception {
        servers = new ScreensSupport(true);
        // The worker shares the api's state and servers.dispatch, so what it does is what the
        // screens read back.
        worker = new WorkerControl(servers.api.state(), servers.dispatch);
        servers.login(PHONE);
    }

    @After
    public void stopServers() {
        boolean stillSubscribed = false;
        for (ActivityController<? extends Activity> c : opened) {
            // Screens a test already destroyed itself are skipped, so no lifecycle step is driven
            // twice.
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
            // Checked after destroy; the flag accumulates, so one assertion at the end covers
            // every screen.
            stillSubscribed |= EventBus.getDefault().isRegistered(c.get());
        }
        if (socketOpened) SocketManager.getInstance(app).disconnect();
        servers.stop();
        UserSession.clearLoginInfo(app);
        // Asserted last, so servers and session are cleaned up even when this check fails.
        assertFalse("a destroyed screen still takes EventBus events", stillSubscribed);
    }

    // 等待页计时；师傅接单(10003计数，80004打开JieDan)；师傅移动，标记跟着走；到场后从我的订单进入，完成应急并转快速维修
    @Test
    public void emergencyOrderIsTakenFollowedAndFinishedIntoQuickRepair() {
        String orderNo = pay(newOrder("1"), "1");
        connectSocket();
        ActivityController<CalledSingleActivity> called = open(CalledSingleActivity.class, orderIntent(orderNo));
        TextView time = called.get().findViewById(R.id.timeTV);
        // The timer must read 00:00 to 00:09, proving the waiting clock runs and is still in its
        // first ten seconds.
        waitUntil(() -> time.getText().toString().matches("00:0\\d"));

        // Arguments go longitude first; the worker stands 0.01 degree east and north of the order.
        worker.take(orderNo, "王师傅", "13900000016", LNG + 0.01, LAT + 0.01);
        // The waiting screen closes itself once the order is taken.
        waitUntil(() -> called.get().isFinishing());
        assertEquals("1", ((TextView) called.get().findViewById(R.id.serviceCountTV)).getText().toString());
        Intent next = started(JieDanActivity.class);
        assertEquals(orderNo, next.getStringExtra("orderNo"));

        ActivityController<JieDanActivity> jieDan = open(JieDanActivity.class, next);
        // markerAt takes latitude first, the reverse of worker.take; the marker sits on the worker
        // and a route line is drawn.
        waitUntil(() -> markerAt(jieDan.get(), LAT + 0.01, LNG + 0.01) && hasRoute(jieDan.get()));
        worker.moveTo(orderNo, LNG + 0.005, LAT + 0.004);
        // After moveTo the same screen redraws the marker at the new point without being reopened.
        waitUntil(() -> markerAt(jieDan.get(), LAT + 0.004, LNG + 0.005));
        assertEquals("联系师傅", ((TextView) jieDan.get().findViewById(R.id.callPhone)).getText().toString());

        worker.arrive(orderNo);
        ActivityController<MyOrderListActivity> list = open(MyOrderListActivity.class, null);
        // After arrival the list still routes this order to JieDanActivity, whose callPhone button
        // changes its text.
        ActivityController<JieDanActivity> onSite = open(JieDanActivity.class, tapOrder(list, orderNo, JieDanActivity.class));
        TextView finishButton = onSite.get().findViewById(R.id.callPhone);
        waitUntil(() -> "完成应急".equals(finishButton.getText().toString()));
        finishButton.performClick();
        // The confirm dialog that the finish button raises; yseTV accepts it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.yseTV).performClick();
        waitUntil(() -> onSite.get().isFinishing());
        // Finishing with a repair opens the quick-repair screen carrying the new order's number.
        String quickNo = started(QuickWeixiuActivity.class).getStringExtra("orderNo");
        assertEquals(ServerState.FINISHED, servers.api.state().order(orderNo).orderStatus);
        // The emergency order is finished on the server and the repair becomes a separate order of
        // type "4".
        assertEquals("4", servers.api.state().order(quickNo).orderType);
    }

    // 加小费(字典tip -> 选择 -> 预支付TIP，由测试付款)；取消订单
    @Test
    public void waitingOrderTakesATipAndIsCancelled() {
        String orderNo = pay(newOrder("2"), "2");
        ActivityController<CalledSingleActivity> called = open(CalledSingleActivity.class, orderIntent(orderNo));
        waitUntil(() -> ((TextView) called.get().findViewById(R.id.timeTV)).length() > 0);

        called.get().findViewById(R.id.payBtn).performClick();
        // Waits until the tip dialog built from the tip dictionary is on screen before choosing.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.wiv_one) != null);
        pickFirst();
        // The choice sends a TIP prepay; the test marks it paid once the server has it.
        markPaidWhenAsked(orderNo);
        // The chosen tip is stored on the order as "5".
        assertEquals("5", servers.api.state().order(orderNo).tip);

        called.get().findViewById(R.id.cancelOrderBtn).performClick();
        waitUntil(() -> called.get().isFinishing());
        assertEquals(ServerState.CANCELLED, servers.api.state().order(orderNo).orderStatus);
        // The list, opened fresh, must hold exactly this one order.
        ListView rows = open(MyOrderListActivity.class, null).get().findViewById(R.id.lv_myOrderList);
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        assertEquals("已取消", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.orderStatusTV)).getText().toString());
    }

    // 读单时已通知的师傅人数即显示
    @Test
    public void waitingScreenShowsTheNotifiedCountItLoads() {
        String orderNo = pay(newOrder("1"), "1");
        // Set on the server before the screen opens, so the count shown comes from the screen's
        // first read.
        servers.api.state().order(orderNo).notiMaintainNum = 3;
        ActivityController<CalledSingleActivity> called = open(CalledSingleActivity.class, orderIntent(orderNo));
        waitUntil(() -> "3".equals(text(called.get(), R.id.serviceCountTV)));
    }

    // 保养单接单后打开保养详情；信息、路线，确认完成
    @Test
    public void maintenanceOrderOpensItsDetailAndIsConfirmedFinished() {
        String orderNo = pay(newOrder("3"), "3");
        connectSocket();
        Intent intent = orderIntent(orderNo);
        // With orderType 3 the waiting screen opens the maintenance detail instead of
        // JieDanActivity once the order is taken.
        intent.putExtra("orderType", 3);
        ActivityController<CalledSingleActivity> called = open(CalledSingleActivity.class, intent);
        waitUntil(() -> ((TextView) called.get().findViewById(R.id.timeTV)).length() > 0);
        worker.take(orderNo, "李师傅", "13900000026", LNG - 0.01, LAT + 0.01);
        waitUntil(() -> called.get().isFinishing());

        ActivityController<BaoyangOrderDetailActivity> detail = open(BaoyangOrderDetailActivity.class, started(BaoyangOrderDetailActivity.class));
        Activity a = detail.get();
        waitUntil(() -> "保养中".equals(text(a, R.id.orderStatus)) && hasRoute(a));
        assertEquals(orderNo, text(a, R.id.orderNoTV));
        assertEquals("李师傅", text(a, R.id.MaintenanceNameTV));
        assertEquals("半月保养", text(a, R.id.baoyangType));
        // 200.00 is the deposit pay() charges for type "3".
        assertEquals("200.00", text(a, R.id.totalAmount));

        a.findViewById(R.id.confirmBtn).performClick();
        waitUntil(() -> "已完成".equals(text(a, R.id.orderStatus)));
        // Confirming hides the button as well as changing the status.
        assertEquals(View.GONE, a.findViewById(R.id.confirmBtn).getVisibility());
        assertEquals(ServerState.FINISHED, servers.api.state().order(orderNo).orderStatus);
    }

    // 快速维修等待报价，刷新后显示维修项，支付后进入详情并确认完成
    @Test
    public void quickRepairQuoteIsPaidThenFinished() {
        String quickNo = quickRepairOrder();
        ActivityController<QuickWeixiuActivity> quick = open(QuickWeixiuActivity.class, orderIntent(quickNo));
        Activity q = quick.get();
        // Before any quote the waiting panel shows and paying only raises a toast.
        waitUntil(() -> q.findViewById(R.id.WaitingLin).getVisibility() == View.VISIBLE);
        q.findViewById(R.id.payBtn).performClick();
        assertEquals("等待师傅添加维修项", toastText());

        // Two items, 120 and 30, so the refreshed total reads 150.
        worker.quote(quickNo, new String[]{"更换门机皮带", "120"}, new String[]{"调整平层", "30"});
        ((RefreshLayout) q.findViewById(R.id.refreshLayout)).autoRefresh();
        waitUntil(() -> q.findViewById(R.id.payLin).getVisibility() == View.VISIBLE);
        // One list row per quoted item.
        assertEquals(2, ((ListView) q.findViewById(R.id.weixiuServiceListView)).getAdapter().getCount());
        assertEquals("150", text(q, R.id.totalAmount));
        q.findViewById(R.id.payBtn).performClick();
        // The screen's prepay must reach the server first, then the WeChat answer closes the
        // screen and opens the detail.
        markPaidWhenAsked(quickNo);
        wechatAnswersPaid();
        waitUntil(q::isFinishing);

        ActivityController<QuickWeixiuOrderDetailActivity> detail = open(QuickWeixiuOrderDetailActivity.class, started(QuickWeixiuOrderDetailActivity.class));
        Activity d = detail.get();
        waitUntil(() -> d.findViewById(R.id.payBtn).getVisibility() == View.VISIBLE);
        assertEquals("150.00", text(d, R.id.totalAmount));
        // Row 1 is the second item, in the order it was quoted.
        View item = ((ListView) d.findViewById(R.id.weixiuServiceListView)).getAdapter().getView(1, null, null);
        assertEquals("调整平层", ((TextView) item.findViewById(R.id.itemContentTV)).getText().toString());
        d.findViewById(R.id.payBtn).performClick();
        waitUntil(() -> d.findViewById(R.id.payBtn).getVisibility() == View.GONE);
        assertEquals(ServerState.FINISHED, servers.api.state().order(quickNo).orderStatus);

        // 之后的一次付款：已关闭的快速维修页不再读单、不再打开第二个详情页
        quick.pause().stop().destroy();
        wechatAnswersPaid();
        GetOrderInfosPresenter read = new GetOrderInfosPresenter(app);   // answered after any re-read the payment set off
        read.setView(servers.listener(GetOrderInfosPresenter.GetOrderInfosView.class));
        read.requestOrderInfos(quickNo);
        // Once this read has answered, any start the payment set off has been recorded, so a null
        // below means nothing was started.
        servers.await("onSuccess");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    // 维修单详情：报价前不能支付，报价后支付剩余金额，付款后确认完成
    @Test
    public void repairDetailPaysWhatIsLeftAndIsFinished() {
        String orderNo = pay(newOrder("2"), "2");
        // Taken and reached before the detail opens, so it first shows 待支付 with the worker's name.
        worker.take(orderNo, "赵师傅", "13900000036", LNG + 0.02, LAT);
        worker.arrive(orderNo);
        ActivityController<WeiXiuOrderDetailActivity> detail = open(WeiXiuOrderDetailActivity.class, orderIntent(orderNo));
        Activity d = detail.get();
        waitUntil(() -> "待支付".equals(text(d, R.id.orderStatus)));
        assertEquals("赵师傅", text(d, R.id.MaintenanceNameTV));
        d.findViewById(R.id.payBtn).performClick();
        // Paying before any quote is refused with a toast.
        assertEquals("等待师傅确认维修项", toastText());

        worker.quote(orderNo, new String[]{"更换按钮", "80"});
        ((RefreshLayout) d.findViewById(R.id.refreshLayout)).autoRefresh();
        // The quoted 80 appears only after the pull re-reads the order.
        waitUntil(() -> "80".equals(text(d, R.id.totalAmount)));
        d.findViewById(R.id.payBtn).performClick();
        markPaidWhenAsked(orderNo);
        wechatAnswersPaid();
        // The finish button appears only after the payment has been answered.
        waitUntil(() -> d.findViewById(R.id.finishOrder).getVisibility() == View.VISIBLE);
        assertEquals("80.00", text(d, R.id.totalAmount));
        d.findViewById(R.id.finishOrder).performClick();
        waitUntil(() -> d.findViewById(R.id.finishOrder).getVisibility() == View.GONE);
        assertEquals(ServerState.FINISHED, servers.api.state().order(orderNo).orderStatus);
    }

    // 下拉刷新时读单失败（连不上服务器），刷新也结束
    @Test
    public void repairDetailEndsAPullWhoseReadFails() {
        // Left unpaid; only the detail's read matters here.
        String orderNo = newOrder("2");
        Activity d = open(WeiXiuOrderDetailActivity.class, orderIntent(orderNo)).get();
        // The first read must finish before the api stops, so only the pulled read fails.
        waitUntil(() -> text(d, R.id.orderTimeTV).length() > 0);
        servers.api.stop();
        RefreshLayout pull = d.findViewById(R.id.refreshLayout);
        pull.autoRefresh();
        // None means the pull ended even though its read failed.
        waitUntil(() -> pull.getState() == RefreshState.None);
    }

    // 同一订单走过各状态，每次从列表点开对应的页面（回到列表时重新读取）
    @Test
    public void myOrdersOpenTheScreenOfEachStatus() {
        String orderNo = newOrder("1");
        ActivityController<MyOrderListActivity> list = open(MyOrderListActivity.class, null);
        // An unpaid order opens the emergency form; its address joins province, city, county and
        // street as set in newOrder.
        Intent form = tapOrder(list, orderNo, YingJiActivity.class);
        assertEquals("北京市北京市东城区东长安街1号", form.getStringExtra("detailAddress"));
        View row = ((ListView) list.get().findViewById(R.id.lv_myOrderList)).getAdapter().getView(0, null, null);
        assertEquals("应急单 待支付", ((TextView) row.findViewById(R.id.orderTypeTV)).getText() + " " + ((TextView) row.findViewById(R.id.orderStatusTV)).getText());

        // Each status change below is followed by back so the list reads the order again before
        // the tap.
        pay(orderNo, "1");
        back(list);
        Intent waiting = tapOrder(list, orderNo, CalledSingleActivity.class);
        assertEquals(orderNo, waiting.getStringExtra("orderNo"));

        worker.take(orderNo, "王师傅", "13900000016", LNG + 0.01, LAT);
        back(list);
        tapOrder(list, orderNo, JieDanActivity.class);

        worker.arrive(orderNo);
        // Finished without a repair, so no quick-repair order is made and the list opens the
        // emergency detail.
        finishEmergency(orderNo, false);
        back(list);
        ActivityController<YingJiOrderDetailActivity> detail = open(YingJiOrderDetailActivity.class, tapOrder(list, orderNo, YingJiOrderDetailActivity.class));
        waitUntil(() -> "王师傅".equals(text(detail.get(), R.id.MaintenanceNameTV)));
        // 50.00 is the emergency deposit pay() charged.
        assertEquals("50.00", text(detail.get(), R.id.totalAmount));
    }

    // ---------------------------------------------------------------- helpers

    /** initOrder as Main does for the order buttons; answers the new order's number (status 1). */
    private String newOrder(String type) {
        // The same fixed address and point for every order; only the type varies.
        OrderParams o = new OrderParams();
        o.setProvince("北京市");
        o.setCity("北京市");
        o.setCounty("东城区");
        o.setDetailed("东长安街1号");
        o.setLbsX(String.valueOf(LNG));
        o.setLbsY(String.valueOf(LAT));
        o.setOrderType(type);
        InitOrderPresenter init = new InitOrderPresenter(app);
        init.setView(servers.listener(InitOrderPresenter.InitOrderView.class));
        init.requestInitOrder(JsonUtil.toJson(o));
        // The value awaited for onSuccess is the InitOrderBean the presenter received.
        return ((InitOrderBean) servers.await("onSuccess")).getData().getOrderNo();
    }

    /** Submit and prepay the deposit as the order forms do; the test pays it. */
    private String pay(String orderNo, String type) {
        // Maintenance (type "3") costs 200, emergency and repair 50; the same figure is submitted
        // and prepaid.
        String deposit = "3".equals(type) ? "200" : "50";
        SubmitOrderParams s = new SubmitOrderParams();
        s.setOrderNo(orderNo);
        s.setContactTel(PHONE);
        s.setElevatorBrand("brand01");
        s.setErrorDes("电梯困人");
        s.setDepositNum(deposit);
        // Only maintenance orders carry a defend type.
        if ("3".equals(type)) s.setDefendType("19");
        SubmitOrderPresenter submit = new SubmitOrderPresenter(app);
        submit.setListener(servers.listener(SubmitOrderPresenter.SubmitOrderListener.class));
        submit.submitOrder(JsonUtil.toJson(s));
        servers.await("onSubmitOrderSuccess");
        PrepayParams p = new PrepayParams();
        p.setOrderSN(orderNo);
        // Types "1" to "3" index the array, e.g. "2" gives index 1, REPAIR; any other number
        // throws ArrayIndexOutOfBoundsException.
        p.setType(new String[]{"EMERGENCY", "REPAIR", "MAINTAIN"}[Integer.parseInt(type) - 1]);
        p.setActualPrice(deposit);
        PrepayPresenter prepay = new PrepayPresenter(app);
        prepay.setListener(servers.listener(PrepayPresenter.PrepayListener.class));
        prepay.requestPrepay(JsonUtil.toJson(p));
        servers.await("onPrepaySuccess");
        // No WeChat step here; the test marks the prepay paid on the server directly.
        servers.api.state().markPaid(orderNo);
        return orderNo;
    }

    /** An emergency order taken, reached and finished with a repair: the quick-repair order. */
    private String quickRepairOrder() {
        String orderNo = pay(newOrder("1"), "1");
        worker.take(orderNo, "王师傅", "13900000016", LNG + 0.01, LAT);
        worker.arrive(orderNo);
        // The number returned is the new quick-repair order, not the emergency one.
        return finishEmergency(orderNo, true);
    }

    private String finishEmergency(String orderNo, boolean needRepair) {
        FinishEmerOrderParams f = new FinishEmerOrderParams();
        f.setOrderNo(orderNo);
        f.setNeedRepair(needRepair);
        FinishEmerOrderPresenter finish = new FinishEmerOrderPresenter(app);
        finish.setView(servers.listener(FinishEmerOrderPresenter.FinishEmerOrderView.class));
        finish.requestFinishEmerOrder(JsonUtil.toJson(f));
        // The order number comes from the finish response.
        return ((FinishEmerOrderBean) servers.await("onSuccess")).getData().getOrderNo();
    }

    /** Billing: once the screen's prepay reached the server, the test marks it paid. */
    private void markPaidWhenAsked(String orderNo) {
        // markPaid throws IllegalStateException until the screen's prepay has arrived, so the call
        // is retried; any other exception ends the test.
        waitUntil(() -> {
            try {
                servers.api.state().markPaid(orderNo);
                return true;
            } catch (IllegalStateException notYet) {
                return false;
            }
        });
    }

    /** WeChat hands WXPayEntryActivity a successful pay response, as its app does. */
    private void wechatAnswersPaid() {
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        Bundle bundle = new Bundle();
        // The response travels in a Bundle, the form the WeChat SDK delivers it in.
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.token = "com.tencent.mm.openapi.token";
        args.content = "pay result";
        args.bundle = bundle;
        // send only starts an activity; the test takes that intent and builds the screen from it
        // itself.
        MMessageActV2.send(app, args);
        // The token extra is added before the entry screen is built from the intent.
        Intent fromWechat = started(WXPayEntryActivity.class).putExtra("wx_token_key", args.token);
        ActivityController<WXPayEntryActivity> entry = open(WXPayEntryActivity.class, fromWechat);
        // The entry screen finishes itself once it has handled the response.
        assertTrue(entry.get().isFinishing());
    }

    /** The socket link Main keeps open, logged in. */
    private void connectSocket() {
        // An array so the listener lambda can set it.
        final boolean[] loggedIn = {false};
        SocketManager socket = SocketManager.getInstance(app);
        // Login counts as done only when the socket's reply contains "code":1,.
        socket.setLoginListener(msg -> loggedIn[0] = msg.contains("\"code\":1,"));
        socket.toggleConnection();
        // Set before waiting, so teardown disconnects even if the login never arrives.
        socketOpened = true;
        waitUntil(() -> loggedIn[0]);
    }

    private <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        // setup runs create, start and resume.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        // Recorded at once, so teardown destroys it even if a later step fails.
        opened.add(c);
        // Runs tasks already posted to the main looper before the test looks at the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    private Intent orderIntent(String orderNo) {
        // The same intent shape opens every order screen; each reads the order number from it.
        return new Intent(app, CalledSingleActivity.class).putExtra("orderNo", orderNo);
    }

    /** Back on the list from another screen: it reads the orders again. */
    private void back(ActivityController<MyOrderListActivity> list) {
        ListView view = list.get().findViewById(R.id.lv_myOrderList);
        // The current adapter instance; the list sets a new one when its read answers.
        Object before = view.getAdapter();
        // Leaving and returning drives the list's restart and resume, which make it read the
        // orders again.
        list.pause().stop().restart().resume();
        waitUntil(() -> view.getAdapter() != before);
    }

    /** Waits for the list to show the order, taps its row; answers the screen it opened. */
    private Intent tapOrder(ActivityController<MyOrderListActivity> list, String orderNo, Class<?> expected) {
        ListView view = list.get().findViewById(R.id.lv_myOrderList);
        // -1 until found; if several rows match, the last one wins.
        int[] row = {-1};
        waitUntil(() -> {
            for (int i = 0; view.getAdapter() != null && i < view.getAdapter().getCount(); i++) {
                View item = view.getAdapter().getView(i, null, view);
                if (orderNo.equals(((TextView) item.findViewById(R.id.orderNoTV)).getText().toString())) row[0] = i;
            }
            return row[0] >= 0;
        });
        // The row position is passed as its id as well.
        view.performItemClick(view.getAdapter().getView(row[0], null, view), row[0], row[0]);
        return started(expected);
    }

    private Intent started(Class<?> expected) {
        // The next activity the application started, taken from Robolectric's record so each call
        // sees a different one.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static List<Overlay> overlays(Activity a) {
        return ((MapView) a.findViewById(R.id.bmapView)).getMap().getOverlays();
    }

    private static boolean markerAt(Activity a, double lat, double lng) {
        for (Overlay o : overlays(a)) {
            // Positions must match to within 1e-9 degrees in both axes.
            if (o instanceof Marker && Math.abs(((Marker) o).getPosition().latitude - lat) < 1e-9
                    && Math.abs(((Marker) o).getPosition().longitude - lng) < 1e-9) return true;
        }
        return false;
    }

    private static boolean hasRoute(Activity a) {
        for (Overlay o : overlays(a)) {
            // Any polyline on the map counts as the route.
            if (o instanceof Polyline) return true;
        }
        return false;
    }
}
