/*
 * Asks the LogoutApi endpoint to end the current session and reports the result to a LogoutView.
 * The body is a serialized BaseParams with no caller input. The call runs on the IO scheduler,
 * callbacks arrive on the main thread, and the subscriber is registered through addSubscription.
 * Refusals and errors both end in onFailure with no message shown to the user.
 */
package jbo.DTOwner.request;

import android.content.Context;

import jbo.DTOwner.network.ServiceFactory;
import jbo.DTOwner.network.StatusCodes;
import jbo.DTOwner.model.user.LogoutBean;
import jbo.DTOwner.presenter.PostParams.BaseParams;
import jbo.DTOwner.network.api.LogoutApi;
import jbo.DTOwner.util.JsonUtil;
import jbo.DTOwner.util.LogUtil;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

//退出登录
public class LogoutPresenter extends BasePresenter {

    private LogoutView view;

    public LogoutPresenter(Context context) {
        super(context);
    }

    @Override
    protected RequestBody buildRequestBody(String... args) {
        BaseParams baseParams = new BaseParams();
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JsonUtil.toJson(baseParams));
    }

    public void requestLogout(){
        Subscriber<LogoutBean> subscriber = new Subscriber<LogoutBean>() {

            private long endTime;
            private long startTime;

            @Override
            public void onStart() {
                // Calls the base implementation before starting the timer.
                super.onStart();
                startTime = System.currentTimeMillis();
                LogUtil.logError("网络请求开始");
            }

            @Override
            public void onCompleted() {
                // The duration is logged only at completion, not after onNext, so it covers the
                // view callback as well.
                endTime = System.currentTimeMillis();
                LogUtil.logError("请求时长：：：："+(endTime - startTime));
            }

            @Override
            public void onError(Throwable e) {
                // Errors only reach the view and the log; no toast is shown.
                view.onFailure();
                LogUtil.logError("网络请求异常"+e.toString());

            }

            @Override
            public void onNext(LogoutBean logoutBean) {
                if (logoutBean.code == StatusCodes.successCode){
                    view.onSuccess(logoutBean);
                }else {
                    // A refused logout is reported without a toast; the server's message goes only
                    // to the log.
                    view.onFailure();
                    LogUtil.logError(logoutBean.message);
                    LogUtil.logError("网络请求结束");
                }
            }
        };

        ServiceFactory.createDefaultService(LogoutApi.class,context)
                .logout(buildRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(subscriber);
        addSubscription(subscriber);
    }

    public void setView(LogoutView view) {
        this.view = view;
    }

    public interface LogoutView {
        void onSuccess(LogoutBean logoutBean);
        void onFailure();
    }

}
