/*
 * Sends a cancel request for one order number and reports the result to a CancelOrderView. The
 * request runs on the io scheduler and its callbacks run on the main thread. The subscriber is
 * kept through addSubscription so that unsubscribeAll can cancel it.
 */
package jbo.DTOwner.request;

import android.content.Context;

import jbo.DTOwner.model.BaseBean;
import jbo.DTOwner.network.ServiceFactory;
import jbo.DTOwner.network.StatusCodes;
import jbo.DTOwner.presenter.PostParams.CancelOrderParams;
import jbo.DTOwner.network.api.CancelOrderApi;
import jbo.DTOwner.util.CommonUtil;
import jbo.DTOwner.util.JsonUtil;
import jbo.DTOwner.util.LogUtil;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 取消订单
 */
public class CancelOrderPresenter extends BasePresenter {

    private CancelOrderView view;

    public CancelOrderPresenter(Context context) {
        super(context);
    }

    protected RequestBody buildBody(String... params) {
        CancelOrderParams cancelOrderParams = new CancelOrderParams();
        // params[0] is the order number; calling with no arguments throws
        // ArrayIndexOutOfBoundsException.
        cancelOrderParams.setOrderNo(params[0]);
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JsonUtil.toJson(cancelOrderParams));
    }

    public void cancelOrder(String orderNo) {
        Subscriber<BaseBean> subscription = new Subscriber<BaseBean>() {

            private long startTime;
            private long endTime;

            @Override
            public void onStart() {
                startTime = System.currentTimeMillis();
                LogUtil.log("CancleOrderPresenter", "onStart: ");
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // The view must be set with setView before cancelOrder runs, because every
                // callback calls it without a null check.
                view.onCancelFailed();
                LogUtil.error("CancleOrderPresenter", "onError: ", e);
            }

            @Override
            public void onNext(BaseBean baseBean) {
                endTime = System.currentTimeMillis();
                // Measures the time from onStart to the first response.
                LogUtil.log("CancleOrderPresenter", "onNext: request time = " + (endTime - startTime));

                // A response that arrives can still be a failure: only the server's code equal to
                // successCode counts as success. Otherwise the view is told and the server message
                // is shown as a toast.
                if (baseBean.code == StatusCodes.successCode) {
                    view.onCancelSuccess(baseBean);
                } else {
                    view.onCancelFailed();
                    CommonUtil.showToast(context, baseBean.message);
                }
            }
        };

        // The request runs on the io scheduler and the result is delivered on the main thread;
        // unsubscribing also happens on io.
        ServiceFactory.createDefaultService(CancelOrderApi.class, context).cancelOrder(buildBody(orderNo)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).unsubscribeOn(Schedulers.io()).subscribe(subscription);
        // Added after subscribe so that unsubscribeAll can cancel a request still in flight.
        addSubscription(subscription);
    }

    /**
     * view
     */
    public interface CancelOrderView {
        void onCancelSuccess(BaseBean baseBean);
        void onCancelFailed();
    }

    /**
     * set view
     */
    public void setView(CancelOrderView view) {
        this.view = view;
    }
}
