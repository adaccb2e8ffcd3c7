/*
 * Sends a caller-supplied JSON string to the FinishEmerOrderApi endpoint and reports the outcome
 * to a registered FinishEmerOrderView. requestFinishEmerOrder builds the body, runs the call on
 * the IO scheduler, delivers results on the Android main thread and hands the subscriber to the
 * base class through addSubscription. setView must be called before any response arrives, because
 * every callback dereferences view.
 */
package jbo.DTOwner.request;

import android.content.Context;

import jbo.DTOwner.network.ServiceFactory;
import jbo.DTOwner.network.StatusCodes;
import jbo.DTOwner.model.user.FinishEmerOrderBean;
import jbo.DTOwner.network.api.FinishEmerOrderApi;
import jbo.DTOwner.util.CommonUtil;
import jbo.DTOwner.util.LogUtil;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FinishEmerOrderPresenter extends BasePresenter {

    private FinishEmerOrderView view;

    public FinishEmerOrderPresenter(Context context) {
        super(context);
    }

    @Override
    protected RequestBody buildRequestBody(String... args) {
        // The argument goes out verbatim as the JSON body with no serialization step, so args[0]
        // must already be JSON and must exist; an empty varargs array throws
        // ArrayIndexOutOfBoundsException.
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), args[0]);
    }

    public void requestFinishEmerOrder(String params){
        Subscriber<FinishEmerOrderBean> subscriber = new Subscriber<FinishEmerOrderBean>() {

            // These timing fields belong to this one subscriber, so overlapping requests each
            // measure their own duration.
            private long endTime;
            private long startTime;

            @Override
            public void onStart() {
                // onStart runs when subscribe is called, before the IO work begins, so the logged
                // duration covers scheduling, network and main-thread delivery.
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
                // Transport or parsing failures only notify the view; no toast is shown, unlike a
                // server-side rejection in onNext.
                view.onFailure();
                LogUtil.logError("网络请求开始了onError"+e);
            }

            @Override
            public void onNext(FinishEmerOrderBean finishEmerOrderBean) {
                // A decoded response can still be a refusal; any code other than
                // StatusCodes.successCode toasts the server's message and reports failure.
                if (finishEmerOrderBean.code == StatusCodes.successCode){
                    view.onSuccess(finishEmerOrderBean);
                }else{
                    CommonUtil.showToast(context,finishEmerOrderBean.message);
                    view.onFailure();
                }
                // endTime is taken after the view callback, so the logged time includes the view's
                // own handling; onStart at 1000 ms and this line at 1350 ms logs 350.
                endTime = System.currentTimeMillis();
                LogUtil.logError("请求时长：：：："+(endTime - startTime));
                LogUtil.logError("网络请求开始了onNext");
            }
        };

        ServiceFactory.createDefaultService(FinishEmerOrderApi.class,context)
                .finishEmerOrder(buildRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(subscriber);
        addSubscription(subscriber);
    }

    public void setView(FinishEmerOrderView view) {
        this.view = view;
    }

    public interface FinishEmerOrderView {

        void onSuccess(FinishEmerOrderBean finishEmerOrderBean);
        void onFailure();
    }

}
