/*
 * Checks with the IsUpdateApi endpoint whether an update applies and tells an IsUpdateView the
 * result. The body is a serialized BaseParams with no caller input, so requestIsUpdate takes no
 * arguments. The request runs on the IO scheduler and results arrive on the main thread. No toast
 * is shown on any path; every outcome goes only to the view and the log. The subscriber
 * unsubscribes itself when the stream ends and is also registered through addSubscription.
 */
package jbo.DTOwner.request;

import android.content.Context;

import jbo.DTOwner.network.ServiceFactory;
import jbo.DTOwner.network.StatusCodes;
import jbo.DTOwner.model.home.IsUpdateBean;
import jbo.DTOwner.presenter.PostParams.BaseParams;
import jbo.DTOwner.network.api.IsUpdateApi;
import jbo.DTOwner.util.JsonUtil;
import jbo.DTOwner.util.LogUtil;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class IsUpdatePresenter extends BasePresenter {

    private IsUpdateView view;

    public IsUpdatePresenter(Context context) {
        super(context);
    }

    @Override
    protected RequestBody buildRequestBody(String... args) {
        // Any args passed in are ignored; the body depends only on BaseParams.
        BaseParams baseParams = new BaseParams();
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JsonUtil.toJson(baseParams));
    }

    public void requestIsUpdate(){
        Subscriber<IsUpdateBean> subscriber = new Subscriber<IsUpdateBean>() {

            private long endTime;
            private long startTime;

            @Override
            public void onStart() {
                startTime = System.currentTimeMillis();
                LogUtil.logError("网络请求开始了");
            }

            @Override
            public void onCompleted() {
                // On a normal run the duration is logged twice, once after onNext and again here
                // at completion.
                endTime = System.currentTimeMillis();
                LogUtil.logError("请求时长：：：："+(endTime - startTime));
                LogUtil.logError("网络请求开始了onCompleted");
                unsubscribe();
            }

            @Override
            public void onError(Throwable e) {
                // Errors and non-success codes both end in the same onFailure, so the view cannot
                // tell them apart.
                view.onFailure();
                LogUtil.logError("网络请求开始了onError"+e);
                unsubscribe();
            }

            @Override
            public void onNext(IsUpdateBean isUpdateBean) {
                // A refused check is reported silently, with no message to the user, unlike most
                // of the other presenters.
                if (isUpdateBean.code == StatusCodes.successCode){
                    view.onSuccess(isUpdateBean);
                }else{
                    view.onFailure();
                }
                // Measured after the view callback; starting at 3000 ms and ending at 3150 ms logs
                // 150.
                endTime = System.currentTimeMillis();
                LogUtil.logError("请求时长：：：："+(endTime - startTime));
                LogUtil.logError("网络请求开始了onNext");
            }
        };

        ServiceFactory.createDefaultService(IsUpdateApi.class,context)
                .isUpdate(buildRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(subscriber);
        addSubscription(subscriber);
    }

    public void setView(IsUpdateView view) {
        this.view = view;
    }

    public interface IsUpdateView {

        void onSuccess(IsUpdateBean isUpdateBean);
        void onFailure();
    }

}
