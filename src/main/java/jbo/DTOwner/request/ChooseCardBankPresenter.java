/*
 * Loads the list of bank types with fixed parameters and reports it to a ChooseCardBankView. Any
 * server code other than successCode shows the server message as a toast and reports failure, and
 * transport errors report failure as well. The request runs on io and its callbacks run on the
 * main thread, and the subscriber is tracked for unsubscribeAll.
 */
package jbo.DTOwner.request;

import android.content.Context;

import jbo.DTOwner.model.bank.ChooseCardBankBean;
import jbo.DTOwner.network.ServiceFactory;
import jbo.DTOwner.network.StatusCodes;
import jbo.DTOwner.presenter.PostParams.ChooseCardBankParams;
import jbo.DTOwner.network.api.BankCardListApi;
import jbo.DTOwner.util.CommonUtil;
import jbo.DTOwner.util.JsonUtil;
import jbo.DTOwner.util.LogUtil;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 选择银行卡类型
 */
public class ChooseCardBankPresenter extends BasePresenter {

    private ChooseCardBankView view;

    public ChooseCardBankPresenter(Context context) {
        super(context);
    }

    protected RequestBody buildBody(String... params) {
        ChooseCardBankParams cardBankParams = new ChooseCardBankParams();
        // Any params are ignored; the body is always the JSON of a new ChooseCardBankParams.
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JsonUtil.toJson(cardBankParams));
    }

    public void loadChooseCardBanks() {
        Subscriber<ChooseCardBankBean> subscription = new Subscriber<ChooseCardBankBean>() {
            private long startTime;
            private long endTime;

            @Override
            public void onStart() {
                startTime = System.currentTimeMillis();
                LogUtil.logError("网络请求开始了");
            }

            @Override
            public void onCompleted() {
                // The duration is logged again here, after onNext has already logged it, so each
                // success prints two timings.
                endTime = System.currentTimeMillis();
                LogUtil.logError("请求时长：：：：" + (endTime - startTime));
                LogUtil.logError("网络请求开始了onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                // The view must be set before loadChooseCardBanks; a transport error reports the
                // same failure callback as a rejected response.
                view.onBankLoadFailed();
                LogUtil.logError("网络请求开始了onError" + e);
            }

            @Override
            public void onNext(ChooseCardBankBean chooseCardBankBean) {
                // Only the server code decides success; the bean is passed on whole.
                if (chooseCardBankBean.code == StatusCodes.successCode) {
                    view.onBankLoaded(chooseCardBankBean);
                } else {
                    CommonUtil.showToast(context, chooseCardBankBean.message);
                    view.onBankLoadFailed();
                }
                endTime = System.currentTimeMillis();
                LogUtil.logError("请求时长：：：：" + (endTime - startTime));
                LogUtil.logError("网络请求开始了onNext");
            }
        };
        // The request runs on io and the callbacks on the main thread; addSubscription follows so
        // that unsubscribeAll can cancel it.
        ServiceFactory.createDefaultService(BankCardListApi.class, context)
                .getBankCardList(buildBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(subscription);

        addSubscription(subscription);
    }

    /**
     * 该类使用接口回调的方式实现异步执行
     */
    public interface ChooseCardBankView {
        void onBankLoaded(ChooseCardBankBean dataBaen);
        void onBankLoadFailed();
    }

    /**
     * setView
     */
    public void setView(ChooseCardBankView view) {
        this.view = view;
    }

}
