/*
 * Fetches the current user's order list from the OrderListApi endpoint and passes it to a
 * MyOrderListView. The body is a serialized BaseParams with no caller input, so requestMyOrderList
 * takes no arguments. The request runs on the IO scheduler with callbacks on the main thread. The
 * subscriber unsubscribes itself on completion or error and is also handed to addSubscription.
 * setView must be called before the response arrives.
 */
package jbo.DTOwner.request;

import android.content.Context;

import jbo.DTOwner.network.ServiceFactory;
import jbo.DTOwner.network.StatusCodes;
import jbo.DTOwner.model.MyOrderListBean;
import jbo.DTOwner.presenter.PostParams.BaseParams;
import jbo.DTOwner.network.api.OrderListApi;
import jbo.DTOwner.util.CommonUtil;
import jbo.DTOwner.util.JsonUtil;
import jbo.DTOwner.util.LogUtil;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyOrderListPresenter extends BasePresenter {

    private MyOrderListView view;

    public MyOrderListPresenter(Context context) {
        super(context);
    }

    @Override
    protected RequestBody buildRequestBody(String... args) {
        // The list request carries no filter or paging values; any args are ignored.
        BaseParams baseParams = new BaseParams();
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JsonUtil.toJson(baseParams));
    }

    public void requestMyOrderList() {
        Subscriber<MyOrderListBean> subscriber = new Subscriber<MyOrderListBean>() {

            private long startTime;
            private long endTime;

            @Override
            public void onStart() {
                startTime = System.currentTimeMillis();
                LogUtil.log("MyOrderListPresenter", "onStart: ");
            }

            @Override
            public void onCompleted() {
                // Drops the subscription once the stream has completed.
                unsubscribe();
            }

            @Override
            public void onError(Throwable e) {
                // Transport or parse failures notify the view without a toast, then release the
                // subscriber.
                view.onFailure();
                LogUtil.error("MyOrderListPresenter", "onError: ", e);
                unsubscribe();
            }

            @Override
            public void onNext(MyOrderListBean myOrderListBean) {
                // A non-success code toasts the server's message before onFailure, so the user
                // sees the reason even if the view shows nothing.
                if (myOrderListBean.code == StatusCodes.successCode) {
                    view.onSuccess(myOrderListBean);
                } else {
                    CommonUtil.showToast(context,myOrderListBean.message);
                    view.onFailure();
                }

                // The timing includes the view's handling; a start at 4000 ms and an end at 4600
                // ms logs 600.
                endTime = System.currentTimeMillis();
                LogUtil.log("MyOrderListPresenter", "onNext: request time = " + (endTime - startTime));
            }
        };

        ServiceFactory.createDefaultService(OrderListApi.class, context)
                .getOrderList(buildRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(subscriber);
        addSubscription(subscriber);
    }

    public void setView(MyOrderListView view) {
        this.view = view;
    }

    public interface MyOrderListView {

        void onSuccess(MyOrderListBean myOrderListBean);

        void onFailure();
    }
}
