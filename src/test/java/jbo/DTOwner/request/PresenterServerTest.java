package jbo.DTOwner.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import jbo.DTOwner.R;
import jbo.DTOwner.config.ApiUrls;
import jbo.DTOwner.manager.UserSession;
import jbo.DTOwner.model.GetUserInfoBean;
import jbo.DTOwner.model.SubmitOrderBean;
import jbo.DTOwner.model.placeanorder.InitOrderBean;
import jbo.DTOwner.model.user.GetOrderInfosBean;
import jbo.DTOwner.model.user.LoginBean;
import jbo.DTOwner.model.user.PrepayBean;
import jbo.DTOwner.model.user.SmsCodeBean;
import jbo.DTOwner.presenter.PostParams.OrderParams;
import jbo.DTOwner.presenter.PostParams.PrepayParams;
import jbo.DTOwner.presenter.PostParams.SubmitOrderParams;
import jbo.DTOwner.util.JsonUtil;
import stubserver.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

// 通过Presenter（按页面的调用方式）访问进程内的桩服务器
@RunWith(RobolectricTestRunner.class)
public class PresenterServerTest {

    private static final String PHONE = "13800000003";

    private final Context context = RuntimeEnvironment.getApplication();
    private final ApiServer server = new ApiServer();
    /** The last callback a presenter made, e.g. "success" or "failed". */
    private String outcome;
    private Object answer;

    @Before
    public void startServer() throws Exception {
        UserSession.clearLoginInfo(context);
        server.start(Integer.parseInt(ApiUrls.apiBaseUrl.replaceAll(".*:", "")));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    // J2, J3: 获取验证码，错误的验证码提示服务器的信息，正确的验证码登录后保存会话
    @Test
    public void smsCodeThenLoginStoresTheSessionAndAWrongCodeFails() {
        sendSmsCode();
        String code = server.state().lastSmsCode(PHONE);
        LoginPresenter loginPresenter = loginPresenter();
        loginPresenter.requestLogin(PHONE, code.equals("000000") ? "111111" : "000000");
        await("failed");
        assertEquals("验证码错误，请重新输入", lastToast());
        assertFalse(UserSession.isLoggedIn(context));

        loginPresenter.requestLogin(PHONE, code);
        await("success");
        String sessionId = UserSession.getSessionId2(context);
        assertEquals(((LoginBean) answer).getData().getUserUuid(), server.state().userIdForSession(sessionId));
        assertEquals(UserSession.getUserId(context), server.state().userIdForSession(sessionId));
        assertTrue(UserSession.hasSmsKey(context));
        assertEquals(PHONE, UserSession.getMobile2(context));
    }

    // J4: 会话过期(1000)时用保存的短信key重新登录并重发请求；没有key时清除会话并打开登录页
    @Test
    public void expiredSessionIsRenewedWithTheSmsKeyOrClearedWithoutOne() {
        login();
        String oldSession = UserSession.getSessionId2(context);
        GetUserInfoPresenter presenter = new GetUserInfoPresenter(context);
        presenter.setView(new GetUserInfoPresenter.GetUserInfoView() {
            @Override
            public void onSuccess(GetUserInfoBean bean) {
                done("success", bean);
            }

            @Override
            public void onFailure() {
                done("failed", null);
            }
        });
        server.state().expireSessions();
        presenter.requestUserInfo();
        await("success");
        assertEquals(0, ((GetUserInfoBean) answer).getData().getStatusOwner().intValue());
        String newSession = UserSession.getSessionId2(context);
        assertNotEquals(oldSession, newSession);
        assertNotNull(server.state().userIdForSession(newSession));

        UserSession.setSmsKey(context, null);
        server.state().expireSessions();
        presenter.requestUserInfo();
        await("failed");
        assertFalse(UserSession.isLoggedIn(context));
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("jbo.DTOwner.view.activitys.LoginActivity", login.getComponent().getClassName());
    }

    // initOrder、submitOrder、getOrderInfos带一个订单走过最初的状态；预支付不会付款；非成功的应答走到失败回调
    @Test
    public void oneOrderGoesThroughItsFirstStatuses() {
        login();
        InitOrderPresenter initPresenter = new InitOrderPresenter(context);
        initPresenter.setView(new InitOrderPresenter.InitOrderView() {
            @Override
            public void onSuccess(InitOrderBean bean) {
                done("success", bean);
            }

            @Override
            public void onFailure(InitOrderBean bean) {
                done("failed", bean);
            }

            @Override
            public void onError2(Throwable e) {
                done("error", e);
            }
        });
        OrderParams orderParams = new OrderParams();
        orderParams.setProvince("北京市");
        orderParams.setCity("");
        orderParams.setCounty("海淀区");
        orderParams.setDetailed("中关村大街1号");
        orderParams.setLbsX("116.316833");
        orderParams.setLbsY("39.998877");
        orderParams.setOrderType("1");
        initPresenter.requestInitOrder(JsonUtil.toJson2(orderParams));
        await("success");
        String orderNo = ((InitOrderBean) answer).getData().getOrderNo();
        assertEquals("1", ((InitOrderBean) answer).getData().getOrderStatus());

        SubmitOrderPresenter submitPresenter = new SubmitOrderPresenter(context);
        submitPresenter.setListener(new SubmitOrderPresenter.SubmitOrderListener() {
            @Override
            public void onSubmitOrderSuccess(SubmitOrderBean bean) {
                done("success", bean);
            }

            @Override
            public void onSubmitOrderFailed() {
                done("failed", null);
            }
        });
        SubmitOrderParams submitParams = new SubmitOrderParams();
        submitParams.setOrderNo(orderNo);
        submitParams.setContactTel("13900000003");
        submitParams.setErrorDes("电梯困人");
        submitParams.setElevatorBrand("brand01");
        submitParams.setDepositNum("50");
        submitPresenter.submitOrder(JsonUtil.toJson2(submitParams));
        await("success");

        PrepayPresenter prepayPresenter = new PrepayPresenter(context);
        prepayPresenter.setListener(new PrepayPresenter.PrepayListener() {
            @Override
            public void onPrepaySuccess(PrepayBean bean) {
                done("success", bean);
            }

            @Override
            public void onPrepayFailed() {
                done("failed", null);
            }
        });
        PrepayParams prepayParams = new PrepayParams();
        prepayParams.setOrderSN(orderNo);
        prepayParams.setType("EMERGENCY");
        prepayParams.setActualPrice("50");
        prepayPresenter.requestPrepay(JsonUtil.toJson2(prepayParams));
        await("success");
        assertNotNull(((PrepayBean) answer).getData().getPrepayId());

        assertEquals("1", orderInfo(orderNo).getOrderStatus());
        server.state().markPaid(orderNo);
        GetOrderInfosBean.ResultBean paid = orderInfo(orderNo);
        assertEquals("2", paid.getOrderStatus());
        assertEquals("50", paid.getDeposit());
        assertEquals("奥的斯", paid.getElevatorBrand());

        submitPresenter.submitOrder(JsonUtil.toJson2(submitParams));
        await("failed");
        assertEquals("订单已提交", lastToast());
    }

    private GetOrderInfosBean.ResultBean orderInfo(String orderNo) {
        GetOrderInfosPresenter presenter = new GetOrderInfosPresenter(context);
        presenter.setView(new GetOrderInfosPresenter.GetOrderInfosView() {
            @Override
            public void onSuccess(GetOrderInfosBean bean) {
                done("success", bean);
            }

            @Override
            public void onFailure() {
                done("failed", null);
            }
        });
        presenter.requestOrderInfos(orderNo);
        await("success");
        return ((GetOrderInfosBean) answer).getData();
    }

    private void login() {
        sendSmsCode();
        loginPresenter().requestLogin(PHONE, server.state().lastSmsCode(PHONE));
        await("success");
    }

    private void sendSmsCode() {
        SmsCodePresenter smsPresenter = new SmsCodePresenter(context);
        smsPresenter.setListener(new SmsCodePresenter.SmsCodeListener() {
            @Override
            public void onSmsCodeSuccess(SmsCodeBean bean) {
                done("sent", bean);
            }

            @Override
            public void onSmsCodeFailed() {
                done("failed", null);
            }
        });
        smsPresenter.requestSmsCode(PHONE);
        await("sent");
    }

    private LoginPresenter loginPresenter() {
        LoginPresenter loginPresenter = new LoginPresenter(context);
        loginPresenter.setView(new LoginPresenter.LoginView() {
            @Override
            public void onSuccess(LoginBean loginBean) {
                done("success", loginBean);
            }

            @Override
            public void onFailure() {
                done("failed", null);
            }
        });
        return loginPresenter;
    }

    private void done(String what, Object bean) {
        outcome = what;
        answer = bean;
    }

    /** Runs the main looper until a presenter reports the expected outcome (10 s at most). */
    private void await(String expected) {
        long deadline = System.currentTimeMillis() + 10000;
        while (outcome == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        String got = outcome;
        outcome = null;
        assertEquals(expected, got);
    }

    private String lastToast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }
}
