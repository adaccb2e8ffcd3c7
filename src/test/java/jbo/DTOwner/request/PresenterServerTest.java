/*
 * Robolectric tests that call the app's presenters the way screens do, against in-process stub
 * servers that ScreensSupport starts before each test and stops after it. servers.listener builds
 * an implementation of a presenter's callback interface, and servers.await waits for the named
 * callback and hands back its argument, as the bean casts use it. The tests read the stub's state
 * through servers.api.state() to check sessions, SMS codes and order data. They also change that
 * state (expireSessions, markPaid) to drive session renewal and order status changes.
 */
package jbo.DTOwner.request;

import static jbo.DTOwner.ScreensSupport.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import jbo.DTOwner.ScreensSupport;
import jbo.DTOwner.config.ApiUrls;
import jbo.DTOwner.manager.UserSession;
import jbo.DTOwner.model.GetUserInfoBean;
import jbo.DTOwner.model.placeanorder.InitOrderBean;
import jbo.DTOwner.model.user.GetOrderInfosBean;
import jbo.DTOwner.model.user.LoginBean;
import jbo.DTOwner.model.user.PrepayBean;
import jbo.DTOwner.network.interceptor.AuthInterceptor;
import jbo.DTOwner.presenter.PostParams.PrepayParams;
import jbo.DTOwner.presenter.PostParams.SubmitOrderParams;
import jbo.DTOwner.util.JsonUtil;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// 通过Presenter（按页面的调用方式）访问进程内的桩服务器
@RunWith(RobolectricTestRunner.class)
public class PresenterServerTest {

    private static final String PHONE = "13800000003";

    private final Context context = RuntimeEnvironment.getApplication();
    private ScreensSupport servers;

    @Before
    public void startServer() throws Exception {
        servers = new ScreensSupport(false);
    }

    @After
    public void stopServer() {
        servers.stop();
    }

    // 获取验证码，错误的验证码提示服务器的信息，正确的验证码登录后保存会话
    @Test
    public void smsCodeThenLoginStoresTheSessionAndAWrongCodeFails() {
        SmsCodePresenter smsPresenter = new SmsCodePresenter(context);
        smsPresenter.setListener(servers.listener(SmsCodePresenter.SmsCodeListener.class));
        smsPresenter.requestSmsCode(PHONE);
        servers.await("onSmsCodeSuccess");
        // The stub remembers the last code it issued for the number, so the test can log in
        // without reading an SMS.
        String code = servers.api.state().lastSmsCode(PHONE);
        LoginPresenter loginPresenter = new LoginPresenter(context);
        loginPresenter.setView(servers.listener(LoginPresenter.LoginView.class));
        // Picks a wrong code that surely differs from the real one: if the real code is 000000 it
        // sends 111111, otherwise 000000.
        loginPresenter.requestLogin(PHONE, code.equals("000000") ? "111111" : "000000");
        servers.await("onFailure");
        assertEquals("验证码错误，请重新输入", toastText());
        assertFalse(UserSession.isLoggedIn(context));

        loginPresenter.requestLogin(PHONE, code);
        // The saved session id must resolve on the stub to the same user as both the returned bean
        // and the saved user id, and the SMS key and mobile must be stored for later renewal.
        LoginBean login = (LoginBean) servers.await("onSuccess");
        String sessionId = UserSession.getSessionId(context);
        assertEquals(login.getData().getUserUuid(), servers.api.state().userIdForSession(sessionId));
        assertEquals(UserSession.getUserId(context), servers.api.state().userIdForSession(sessionId));
        assertTrue(UserSession.hasSmsKey(context));
        assertEquals(PHONE, UserSession.getMobile(context));
    }

    // 会话过期(1000)时用保存的短信key重新登录并重发请求；没有key时清除会话并打开登录页
    @Test
    public void expiredSessionIsRenewedWithTheSmsKeyOrClearedWithoutOne() {
        servers.login(PHONE);
        String oldSession = UserSession.getSessionId(context);
        GetUserInfoPresenter presenter = new GetUserInfoPresenter(context);
        presenter.setView(servers.listener(GetUserInfoPresenter.GetUserInfoView.class));
        servers.api.state().expireSessions();
        presenter.requestUserInfo();
        // The presenter sees only the final answer: the expired session is renewed and the request
        // resent, so onSuccess arrives with statusOwner 0 under a new session id that the stub
        // knows.
        assertEquals(0, ((GetUserInfoBean) servers.await("onSuccess")).getData().getStatusOwner().intValue());
        String newSession = UserSession.getSessionId(context);
        assertNotEquals(oldSession, newSession);
        assertNotNull(servers.api.state().userIdForSession(newSession));

        // With no SMS key the session cannot be renewed, so the request fails, the login is
        // cleared, and LoginActivity is started from the application context.
        UserSession.setSmsKey(context, null);
        servers.api.state().expireSessions();
        presenter.requestUserInfo();
        servers.await("onFailure");
        assertFalse(UserSession.isLoggedIn(context));
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("jbo.DTOwner.view.activitys.LoginActivity", login.getComponent().getClassName());
    }

    // 续期之后，一个无法解密的应答（纯文本404页）不会再次续期
    @Test
    public void unreadableAnswerAfterARenewalRenewsNothing() throws Exception {
        servers.login(PHONE);
        // A bare client carrying only AuthInterceptor shows the raw HTTP responses, with no
        // presenter in between.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new AuthInterceptor(context)).build();
        servers.api.state().expireSessions();
        // The expired session makes the interceptor renew and resend. The response is closed
        // unread because only the stored session id is checked.
        client.newCall(post("/user/getUserInfo")).execute().close();
        String renewed = UserSession.getSessionId(context);
        assertNotNull(servers.api.state().userIdForSession(renewed));
        // The 404 plain-text page cannot be decrypted, and the stored session must stay the
        // renewed one instead of triggering another renewal.
        assertEquals(404, client.newCall(post("/no/such/path")).execute().code());
        assertEquals(renewed, UserSession.getSessionId(context));
    }

    private Request post(String path) {
        // The session id is read when the request is built, so the second post carries the renewed
        // id.
        String body = "{\"sessionId\":\"" + UserSession.getSessionId(context) + "\"}";
        return new Request.Builder().url(ApiUrls.apiBaseUrl + path).post(RequestBody.create(MediaType.parse("application/json"), body)).build();
    }

    // 客服列表的服务器回答错误状态(500)时走失败回调
    @Test
    public void serviceListErrorStatusIsAFailure() throws Exception {
        // Port 0 picks a free port. Every path is answered with status 500 and no body, since -1
        // means no response body.
        HttpServer down = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        down.createContext("/", ex -> {
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        down.start();
        // ApiUrls.serviceUrl is a mutable static, so it is restored in finally to keep later tests
        // on the normal stub.
        String serviceUrl = ApiUrls.serviceUrl;
        ApiUrls.serviceUrl = "http://127.0.0.1:" + down.getAddress().getPort();
        try {
            ServiceListPresenter presenter = new ServiceListPresenter(context);
            presenter.setListener(servers.listener(ServiceListPresenter.ServiceListListener.class));
            presenter.loadServiceList();
            servers.await("onServiceListFailed");
        } finally {
            ApiUrls.serviceUrl = serviceUrl;
            down.stop(0);
        }
    }

    // initOrder、submitOrder、getOrderInfos带一个订单走过最初的状态；预支付不会付款；非成功的应答走到失败回调
    @Test
    public void oneOrderGoesThroughItsFirstStatuses() {
        servers.login(PHONE);
        // servers.initOrder creates an order through the stub, and a new order starts in status
        // "1".
        InitOrderBean.Data init = servers.initOrder("1");
        String orderNo = init.getOrderNo();
        assertEquals("1", init.getOrderStatus());

        SubmitOrderPresenter submitPresenter = new SubmitOrderPresenter(context);
        submitPresenter.setListener(servers.listener(SubmitOrderPresenter.SubmitOrderListener.class));
        SubmitOrderParams submitParams = new SubmitOrderParams();
        submitParams.setOrderNo(orderNo);
        submitParams.setContactTel("13900000003");
        submitParams.setErrorDes("电梯困人");
        submitParams.setElevatorBrand("brand01");
        submitParams.setDepositNum("50");
        submitPresenter.submitOrder(JsonUtil.toJson(submitParams));
        servers.await("onSubmitOrderSuccess");

        PrepayPresenter prepayPresenter = new PrepayPresenter(context);
        prepayPresenter.setListener(servers.listener(PrepayPresenter.PrepayListener.class));
        PrepayParams prepayParams = new PrepayParams();
        prepayParams.setOrderSN(orderNo);
        prepayParams.setType("EMERGENCY");
        prepayParams.setActualPrice("50");
        prepayPresenter.requestPrepay(JsonUtil.toJson(prepayParams));
        // Prepay returns a prepay id, but the order status read next is still "1", so no payment
        // happens.
        assertNotNull(((PrepayBean) servers.await("onPrepaySuccess")).getData().getPrepayId());

        assertEquals("1", orderInfo(orderNo).getOrderStatus());
        // markPaid stands in for a completed payment on the stub side. The order moves to status
        // "2", keeps the deposit of 50 from the submit, and the brand code brand01 comes back as a
        // display name.
        servers.api.state().markPaid(orderNo);
        GetOrderInfosBean.ResultBean paid = orderInfo(orderNo);
        assertEquals("2", paid.getOrderStatus());
        assertEquals("50", paid.getDeposit());
        assertEquals("奥的斯", paid.getElevatorBrand());

        // Resubmitting the same, now paid, order is refused, and the server's message is shown as
        // a toast.
        submitPresenter.submitOrder(JsonUtil.toJson(submitParams));
        servers.await("onSubmitOrderFailed");
        assertEquals("订单已提交", toastText());
    }

    private GetOrderInfosBean.ResultBean orderInfo(String orderNo) {
        // A fresh presenter and listener are made for each lookup, so every call waits for its own
        // onSuccess.
        GetOrderInfosPresenter presenter = new GetOrderInfosPresenter(context);
        presenter.setView(servers.listener(GetOrderInfosPresenter.GetOrderInfosView.class));
        presenter.requestOrderInfos(orderNo);
        return ((GetOrderInfosBean) servers.await("onSuccess")).getData();
    }
}
