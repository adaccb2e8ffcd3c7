/*
 * Submits feedback, given as a ready JSON string, and reports success or failure to a
 * FeedBackView. Success needs the server's successCode. Any other code shows the server message as
 * a toast, and both that case and a transport error call onFeedBackError. The request runs on io
 * and its callbacks on the main thread, and the subscriber is tracked for unsubscribeAll.
 */
package jbo.DTOwner.request;

import android.content.Context;

import jbo.DTOwner.model.FeedBackBean;
import jbo.DTOwner.network.ServiceFactory;
import jbo.DTOwner.network.StatusCodes;
import jbo.DTOwner.network.api.FeedBackApi;
import jbo.DTOwner.util.CommonUtil;
import jbo.DTOwner.util.LogUtil;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 意见反馈
 */
public class FeedBackPresenter extends BasePresenter {

    private FeedBackView view;

    public FeedBackPresenter(Context context) {
        super(context);
    }

    protected RequestBody buildBody(String... params) {
        // params[0] is the body itself; calling with no arguments throws
        // ArrayIndexOutOfBoundsException.
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params[0]);
    }

    /**
     * The params argument becomes the whole request body, so it must already be the JSON the
     * server expects.
     */
    public void submitFeedBack(String params) {
        Subscriber<FeedBackBean> subscription = new Subscriber<FeedBackBean>() {
            private long startTime;
            private long endTime;

            @Override
            public void onStart() {
                startTime = System.currentTimeMillis();
                LogUtil.logError("网络请求开始了");
            }

            @Override
            public void onCompleted() {
                // This second timing is logged after onNext has already logged one.
                endTime = System.currentTimeMillis();
                LogUtil.logError("请求时长：：：：" + (endTime - startTime));
                LogUtil.logError("网络请求开始了onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                // The view must be set before submitFeedBack; a transport error and a refused
                // response both end in onFeedBackError.
                view.onFeedBackError();
                LogUtil.logError("网络请求开始了onError" + e);
            }

            @Override
            public void onNext(FeedBackBean feedBackBean) {
                // Only the server's code decides success; anything else shows its message as a
                // toast.
                if (feedBackBean.code == StatusCodes.successCode) {
                    view.onFeedBackSuccess(feedBackBean);
                } else {
                    CommonUtil.showToast(context, feedBackBean.message);
                    view.onFeedBackError();
                }
                endTime = System.currentTimeMillis();
                LogUtil.logError("请求时长：：：：" + (endTime - startTime));
                LogUtil.logError("网络请求开始了onNext");
            }
        };

        // The request runs on io and the callbacks on the main thread; the subscriber is added
        // afterwards so that unsubscribeAll can cancel it.
        ServiceFactory.createDefaultService(FeedBackApi.class, context)
                .submitFeedBack(buildBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(subscription);

        addSubscription(subscription);
    }

    /**
     * 该类使用接口回调的方式实现异步执行
     */
    public interface FeedBackView {
        void onFeedBackSuccess(FeedBackBean dataBaen);

        void onFeedBackError();
    }

    /**
     * setView
     */
    public void setView(FeedBackView view) {
        this.view = view;
    }

}
