/*
 * Fetches details for one order from the GetOrderInfosApi endpoint and hands them to a
 * GetOrderInfosView. requestOrderInfos serializes the order number inside GetOrderInfosParams,
 * runs the request on the IO scheduler and observes on the main thread. A decoded response with
 * the success code reaches onSuccess; any other code shows the server message and reaches
 * onFailure, as does any transport or parse error. The view must be set with setView before the
 * response comes back.
 */
package jbo.DTOwner.request;

import android.content.Context;

import jbo.DTOwner.network.ServiceFactory;
import jbo.DTOwner.network.StatusCodes;
import jbo.DTOwner.model.user.GetOrderInfosBean;
import jbo.DTOwner.presenter.PostParams.GetOrderInfosParams;
import jbo.DTOwner.network.api.GetOrderInfosApi;
import jbo.DTOwner.util.CommonUtil;
import jbo.DTOwner.util.JsonUtil;
import jbo.DTOwner.util.LogUtil;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GetOrderInfosPresenter extends BasePresenter {

    private GetOrderInfosView view;

    public GetOrderInfosPresenter(Context context) {
        super(context);
    }

    @Override
    protected RequestBody buildRequestBody(String... args) {
        GetOrderInfosParams getOrderInfosParams = new GetOrderInfosParams();
        // The order number comes from args[0]; calling without an argument throws
        // ArrayIndexOutOfBoundsException.
        getOrderInfosParams.setOrderNo(args[0]);
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JsonUtil.toJson(getOrderInfosParams));
    }

    public void requestOrderInfos(String orderNo){
        Subscriber<GetOrderInfosBean> subscriber = new Subscriber<GetOrderInfosBean>() {

            private long endTime;
            private long startTime;

            @Override
            public void onStart() {
                // Each request builds a fresh subscriber, so this start time is never shared
                // between concurrent calls.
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
                // Failures before a bean is decoded skip the toast; the view only learns that the
                // request failed, not why.
                view.onFailure();
                LogUtil.logError("网络请求开始了onError"+e);
            }

            @Override
            public void onNext(GetOrderInfosBean getOrderInfosBean) {
                // The bean's code field decides the branch, so a well-formed HTTP response can
                // still end in onFailure.
                if (getOrderInfosBean.code == StatusCodes.successCode){
                    view.onSuccess(getOrderInfosBean);
                }else{
                    CommonUtil.showToast(context,getOrderInfosBean.message);
                    view.onFailure();
                }
                // Measured after the view has handled the result; onStart at 5000 ms and this line
                // at 5420 ms logs 420.
                endTime = System.currentTimeMillis();
                LogUtil.logError("请求时长：：：："+(endTime - startTime));
                LogUtil.logError("网络请求开始了onNext");
            }
        };

        // subscribeOn moves the request to the IO scheduler while observeOn delivers every
        // callback on the main thread.
        ServiceFactory.createDefaultService(GetOrderInfosApi.class,context)
                .getOrderInfos(buildRequestBody(orderNo))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(subscriber);
        addSubscription(subscriber);
    }

    public void setView(GetOrderInfosView view) {
        this.view = view;
    }

    public interface GetOrderInfosView {

        void onSuccess(GetOrderInfosBean getOrderInfosBean);
        void onFailure();
    }

}
