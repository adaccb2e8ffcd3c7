/*
 * Requests the data for the home screen from the InitHomeApi endpoint and delivers it to an
 * InitHomeView. The body is a serialized InitHomeParams built without caller input. The call runs
 * on the IO scheduler and reports on the main thread. Besides being registered through
 * addSubscription, the subscriber unsubscribes itself when the stream completes or fails. setView
 * is required before the response arrives.
 */
package jbo.DTOwner.request;

import android.content.Context;

import jbo.DTOwner.network.ServiceFactory;
import jbo.DTOwner.network.StatusCodes;
import jbo.DTOwner.model.home.InitHomeBean;
import jbo.DTOwner.presenter.PostParams.InitHomeParams;
import jbo.DTOwner.network.api.InitHomeApi;
import jbo.DTOwner.util.CommonUtil;
import jbo.DTOwner.util.JsonUtil;
import jbo.DTOwner.util.LogUtil;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class InitHomePresenter extends BasePresenter {

    private InitHomeView view;

    public InitHomePresenter(Context context) {
        super(context);
    }

    @Override
    protected RequestBody buildRequestBody(String... args) {
        InitHomeParams initHomeParams = new InitHomeParams();
        // Logs the JSON that is about to be sent; the body below serializes the params again.
        LogUtil.logError(JsonUtil.toJson(initHomeParams));
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JsonUtil.toJson(initHomeParams));
    }

    public void requestInitHome() {
        Subscriber<InitHomeBean> subscriber = new Subscriber<InitHomeBean>() {

            private long startTime;
            private long endTime;

            @Override
            public void onStart() {
                startTime = System.currentTimeMillis();
                LogUtil.log("InitHomePresenter", "onStart: ");
            }

            @Override
            public void onCompleted() {
                // The subscriber releases itself as soon as the stream ends, independently of
                // whatever the base class does with it.
                unsubscribe();
            }

            @Override
            public void onError(Throwable e) {
                // The view is notified before the error is logged and the subscription is dropped.
                view.onFailure();
                LogUtil.error("InitHomePresenter", "onError: ", e);
                unsubscribe();
            }

            @Override
            public void onNext(InitHomeBean initHomeBean) {
                // Only StatusCodes.successCode counts as success; other codes show the server's
                // message, then report failure.
                if (initHomeBean.code == StatusCodes.successCode) {
                    view.onSuccess(initHomeBean);
                } else {
                    CommonUtil.showToast(context,initHomeBean.message);
                    view.onFailure();
                }

                // Logged after the view has handled the result, so the time includes the view's
                // work.
                endTime = System.currentTimeMillis();
                LogUtil.log("InitHomePresenter", "onNext: request time = " + (endTime - startTime));
            }
        };

        ServiceFactory.createDefaultService(InitHomeApi.class, context)
                .initHomeView(buildRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(subscriber);
        addSubscription(subscriber);
    }

    public void setView(InitHomeView view) {
        this.view = view;
    }

    public interface InitHomeView {

        void onSuccess(InitHomeBean initHomeBean);
        void onFailure();
    }
}
