/*
 * Asks the FinishOrderApi endpoint to finish the order with a given number and forwards the result
 * to a FinishOrderView. requestFinishOrder wraps the number in FinishOrderParams, serializes it to
 * JSON and performs the call on the IO scheduler. Results are observed on the main thread, so view
 * callbacks may touch UI. The subscriber is registered with the base class via addSubscription,
 * and setView has to run first because onError and onNext call view directly.
 */
package jbo.DTOwner.request;

import android.content.Context;

import jbo.DTOwner.network.ServiceFactory;
import jbo.DTOwner.network.StatusCodes;
import jbo.DTOwner.model.upload.FinishOrderBean;
import jbo.DTOwner.presenter.PostParams.FinishOrderParams;
import jbo.DTOwner.network.api.FinishOrderApi;
import jbo.DTOwner.util.CommonUtil;
import jbo.DTOwner.util.JsonUtil;
import jbo.DTOwner.util.LogUtil;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FinishOrderPresenter extends BasePresenter {

    private FinishOrderView view;

    public FinishOrderPresenter(Context context) {
        super(context);
    }

    @Override
    protected RequestBody buildRequestBody(String... args) {
        // Only args[0] is read, as the order number, so callers must pass at least one argument.
        FinishOrderParams finishOrderParams = new FinishOrderParams();
        finishOrderParams.setOrderNo(args[0]);
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JsonUtil.toJson(finishOrderParams));
    }

    public void requestFinishOrder(String orderNo){
        Subscriber<FinishOrderBean> subscriber = new Subscriber<FinishOrderBean>() {

            private long endTime;
            private long startTime;

            @Override
            public void onStart() {
                // Set when subscribe is called on the caller's thread, before the request leaves
                // the IO scheduler.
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
                // Network or decoding errors reach here and go straight to the view without a
                // toast.
                view.onFailure();
                LogUtil.logError("网络请求开始了onError"+e);
            }

            @Override
            public void onNext(FinishOrderBean finishOrderBean) {
                // Success is decided by the response code, not by the HTTP call succeeding; a
                // non-success code toasts the server message and then reports failure.
                if (finishOrderBean.code == StatusCodes.successCode){
                    view.onSuccess(finishOrderBean);
                }else{
                    CommonUtil.showToast(context,finishOrderBean.message);
                    view.onFailure();
                }
                // Timing is logged after the view callback, so the duration includes the time the
                // view spent handling the result.
                endTime = System.currentTimeMillis();
                LogUtil.logError("请求时长：：：："+(endTime - startTime));
                LogUtil.logError("网络请求开始了onNext");
            }
        };

        // A service instance is created per request from the stored context; subscribe starts the
        // call, and addSubscription afterwards passes the subscriber to the base class.
        ServiceFactory.createDefaultService(FinishOrderApi.class,context)
                .finishOrder(buildRequestBody(orderNo))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(subscriber);
        addSubscription(subscriber);
    }

    public void setView(FinishOrderView view) {
        this.view = view;
    }

    public interface FinishOrderView {

        void onSuccess(FinishOrderBean finishOrderBean);
        void onFailure();
    }

}
