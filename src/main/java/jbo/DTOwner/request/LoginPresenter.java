/*
 * Signs a user in with a phone number and SMS code through the LoginApi endpoint and, on success,
 * stores the returned session data before notifying a LoginView. requestLogin serializes
 * LoginParams, runs the call on the IO scheduler and observes on the main thread. Successful data
 * is written to UserSession first, so the view's onSuccess can rely on it being there. setView
 * must precede the call, since every callback uses view directly.
 */
package jbo.DTOwner.request;

import android.content.Context;

import jbo.DTOwner.network.ServiceFactory;
import jbo.DTOwner.network.StatusCodes;
import jbo.DTOwner.model.user.LoginBean;
import jbo.DTOwner.presenter.PostParams.LoginParams;
import jbo.DTOwner.network.api.LoginApi;
import jbo.DTOwner.manager.UserSession;
import jbo.DTOwner.util.CommonUtil;
import jbo.DTOwner.util.JsonUtil;
import jbo.DTOwner.util.LogUtil;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginPresenter extends BasePresenter {

    private LoginView view;

    public LoginPresenter(Context context) {
        super(context);
    }

    @Override
    protected RequestBody buildRequestBody(String... args) {
        LoginParams loginParams = new LoginParams();
        // Two arguments are required, args[0] as the mobile number and args[1] as the SMS code;
        // fewer throws ArrayIndexOutOfBoundsException.
        loginParams.setMobileNumber(args[0]);
        loginParams.setSmsCode(args[1]);
        // The source field is always sent as "0".
        loginParams.setSource("0");
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JsonUtil.toJson(loginParams));
    }

    public void requestLogin(String phoneNumber, String verificationCode) {
        Subscriber<LoginBean> subscriber = new Subscriber<LoginBean>() {

            private long endTime;
            private long startTime;

            @Override
            public void onStart() {
                startTime = System.currentTimeMillis();
                LogUtil.logError("网络请求开始了");
            }

            @Override
            public void onCompleted() {
                endTime = System.currentTimeMillis();
                LogUtil.logError("请求时长：：：："+(endTime - startTime));
                LogUtil.logError("网络请求开始了onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                view.onFailure();
                // The same fixed toast appears for any thrown error, whether the cause was the
                // network or the response parsing.
                CommonUtil.showToast(context, "验证码错误");
                LogUtil.logError("网络请求开始了onError "+e);
            }

            @Override
            public void onNext(LoginBean loginBean) {
                if (loginBean.code == StatusCodes.successCode) {
                    // Session data is stored only when the response carries a data object; if data
                    // is null, onSuccess is still called but nothing is saved.
                    if (loginBean.getData() != null) {
                        UserSession.saveLoginBean(context, loginBean);
                        UserSession.setSmsKey(context, loginBean.getData().getSmsCodeKey());
                        UserSession.setUserId(context, loginBean.getData().getUserUuid());
                        // The user name stored is the phone number the caller passed, captured
                        // from the method parameter rather than taken from the response.
                        UserSession.setUserName(context, phoneNumber);
                    }
                    view.onSuccess(loginBean);
                } else {
                    // 没有登录成功
                    CommonUtil.showToast(context, loginBean.message);
                    view.onFailure();
                }
                // Timing here includes the session writes and the view callback.
                endTime = System.currentTimeMillis();
                LogUtil.logError("请求时长：：：："+(endTime - startTime));
                LogUtil.logError("网络请求开始了onNext");
            }
        };

        ServiceFactory.createDefaultService(LoginApi.class, context)
                .login(buildRequestBody(phoneNumber, verificationCode))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(subscriber);
        addSubscription(subscriber);
    }

    public void setView(LoginView view) {
        this.view = view;
    }

    public interface LoginView {

        void onSuccess(LoginBean loginBean);
        void onFailure();
    }

}
