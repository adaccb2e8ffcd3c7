/*
 * Loads the user's saved bank cards with fixed parameters and reports the result to a
 * UserBankListView. Success needs both the server's successCode and a non-null data part. Any
 * other response shows a toast and goes to onBankListFailed with the bean, while transport errors
 * go to onLoadError with the throwable. The request runs on io and its callbacks on the main
 * thread, and the subscriber is tracked for unsubscribeAll.
 */
package jbo.DTOwner.request;

import android.content.Context;

import jbo.DTOwner.model.bank.UserBankListBean;
import jbo.DTOwner.network.ServiceFactory;
import jbo.DTOwner.network.StatusCodes;
import jbo.DTOwner.presenter.PostParams.UserBankListParams;
import jbo.DTOwner.network.api.UserBankListApi;
import jbo.DTOwner.util.CommonUtil;
import jbo.DTOwner.util.JsonUtil;
import jbo.DTOwner.util.LogUtil;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 用户银行卡列表
 */
public class UserBankListPresenter extends BasePresenter {

    private UserBankListView view;

    public UserBankListPresenter(Context context) {
        super(context);
    }

    protected RequestBody buildBody(String... params) {
        UserBankListParams userBankListParams = new UserBankListParams();
        // Any params are ignored; the body is always the JSON of a new UserBankListParams.
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JsonUtil.toJson(userBankListParams));
    }

    public void loadUserBankList() {
        Subscriber<UserBankListBean> subscription = new Subscriber<UserBankListBean>() {

            private long startTime;
            private long endTime;

            @Override
            public void onStart() {
                startTime = System.currentTimeMillis();
                LogUtil.log("UserBankListPresenter","onStart: ");
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // The view must be set before loadUserBankList; this path receives the throwable
                // itself.
                view.onLoadError(e);
                LogUtil.error("UserBankListPresenter","onError: " ,e);
            }

            @Override
            public void onNext(UserBankListBean userBankListBean) {
                // A success code with null data still counts as failure. For example, the success
                // code with data == null goes to onBankListFailed, and so does a toast of the
                // server message.
                if (userBankListBean.code == StatusCodes.successCode && userBankListBean.getData() != null) {
                    view.onBankListLoaded(userBankListBean);
                } else {
                    CommonUtil.showToast(context, userBankListBean.message);
                    view.onBankListFailed(userBankListBean);
                }
                endTime = System.currentTimeMillis();
                LogUtil.log("UserBankListPresenter","onNext: request time = " + (endTime - startTime));
            }
        };

        // The request runs on io and the callbacks on the main thread; adding the subscriber next
        // lets unsubscribeAll cancel it while in flight.
        ServiceFactory.createDefaultService(UserBankListApi.class, context)
                .getUserBankList(buildBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(subscription);

        addSubscription(subscription);
    }

    /**
     * 该类使用接口回调的方式实现异步执行
     */
    public interface UserBankListView {
        void onBankListLoaded(UserBankListBean dataBaen);
        void onBankListFailed(UserBankListBean failedBean);
        void onLoadError(Throwable e);
    }

    /**
     * setView
     */
    public void setView(UserBankListView view) {
        this.view = view;
    }

}
