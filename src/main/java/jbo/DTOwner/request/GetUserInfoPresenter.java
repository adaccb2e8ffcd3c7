/*
 * Loads the signed-in user's profile from the GetUserInfoApi endpoint and passes it to a
 * GetUserInfoView. The request body is a serialized BaseParams with no caller input, so
 * requestUserInfo takes no arguments. The call runs on the IO scheduler with callbacks on the main
 * thread, and the subscriber is passed to the base class through addSubscription. setView must be
 * called beforehand because the callbacks call view unguarded.
 */
package jbo.DTOwner.request;

import android.content.Context;

import jbo.DTOwner.network.ServiceFactory;
import jbo.DTOwner.network.StatusCodes;
import jbo.DTOwner.model.GetUserInfoBean;
import jbo.DTOwner.presenter.PostParams.BaseParams;
import jbo.DTOwner.network.api.GetUserInfoApi;
import jbo.DTOwner.util.CommonUtil;
import jbo.DTOwner.util.JsonUtil;
import jbo.DTOwner.util.LogUtil;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GetUserInfoPresenter extends BasePresenter {

    private GetUserInfoView view;

    public GetUserInfoPresenter(Context context) {
        super(context);
    }

    @Override
    protected RequestBody buildRequestBody(String... args) {
        BaseParams baseParams = new BaseParams();
        // The params are serialized twice, once for the log and once for the body; any args passed
        // in are ignored.
        LogUtil.logError(JsonUtil.toJson(baseParams));
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JsonUtil.toJson(baseParams));
    }

    public void requestUserInfo() {

        Subscriber<GetUserInfoBean> subscriber = new Subscriber<GetUserInfoBean>() {

            private long startTime;
            private long endTime;

            @Override
            public void onStart() {
                startTime = System.currentTimeMillis();
                LogUtil.log("GetUserInfoPresenter", "onStart: ");
            }

            // Nothing happens on completion; the duration is logged in onNext instead.
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                view.onFailure();
                LogUtil.error("GetUserInfoPresenter", "onError: ", e);
            }

            @Override
            public void onNext(GetUserInfoBean getUserInfoBean) {
                // Timing is taken before the view callback here, so it excludes the view's
                // handling; a start of 2000 ms and a response at 2480 ms logs 480.
                endTime = System.currentTimeMillis();
                LogUtil.log("GetUserInfoPresenter", "onNext: request time = " + (endTime - startTime));
                if (getUserInfoBean.code == StatusCodes.successCode) {
                    view.onSuccess(getUserInfoBean);
                } else {
                    // The view is told of the failure before the server message is toasted, the
                    // reverse of the order in the other presenters.
                    view.onFailure();
                    CommonUtil.showToast(context,getUserInfoBean.message);
                }
            }
        };

        ServiceFactory.createDefaultService(GetUserInfoApi.class, context)
                .getUserInfo(buildRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(subscriber);
        addSubscription(subscriber);
    }

    public void setView(GetUserInfoView view) {
        this.view = view;
    }

    public interface GetUserInfoView {

        void onSuccess(GetUserInfoBean getUserInfoBean);
        void onFailure();
    }

}
