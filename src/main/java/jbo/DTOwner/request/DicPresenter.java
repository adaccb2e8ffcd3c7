/*
 * Posts a caller-supplied JSON string to the dictionary endpoint and reports the result to a
 * DicView. There are three outcomes: the server's success code, a server refusal carrying its bean
 * and shown as a toast, and a transport error. The request runs on io and its callbacks on the
 * main thread. The subscriber unsubscribes itself when finished and also stays in the base list.
 */
package jbo.DTOwner.request;

import android.content.Context;

import jbo.DTOwner.model.DicBean;
import jbo.DTOwner.network.ServiceFactory;
import jbo.DTOwner.network.StatusCodes;
import jbo.DTOwner.network.api.DicApi;
import jbo.DTOwner.util.CommonUtil;
import jbo.DTOwner.util.LogUtil;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 通用接口
 */
public class DicPresenter extends BasePresenter{

    private DicView view;

    public DicPresenter(Context context) {
        super(context);
    }

    protected RequestBody buildBody(String... params) {
        // params[0] is sent as the whole body with no conversion; calling with no arguments throws
        // ArrayIndexOutOfBoundsException.
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params[0]);
    }

    public void loadDic(String params){
        Subscriber<DicBean> subscription = new Subscriber<DicBean>() {

            private long startTime;
            private long endTime;

            @Override
            public void onStart() {
                startTime = System.currentTimeMillis();
                LogUtil.log("DicPresenter", "onStart: ");
            }

            @Override
            public void onCompleted() {
                // Unsubscribing on completion or error releases the subscriber; it stays in the
                // base list, where a later unsubscribeAll has no further effect.
                unsubscribe();
            }

            @Override
            public void onError(Throwable e) {
                // The view must be set before loadDic; onDicError means no response at all, unlike
                // onDicFailed.
                view.onDicError();
                LogUtil.error("DicPresenter", "onError: ", e);
                unsubscribe();
            }

            @Override
            public void onNext(DicBean dicBean) {

                // A code other than successCode goes to onDicFailed with the bean, so the view can
                // read the server's answer.
                if (dicBean.code == StatusCodes.successCode) {

                    view.onDicLoaded(dicBean);

                } else {
                    CommonUtil.showToast(context, dicBean.message);
                    view.onDicFailed(dicBean);
                }

                endTime = System.currentTimeMillis();
                LogUtil.log("DicPresenter", "onNext: request time = " + (endTime - startTime));
            }
        };

        // The params argument goes into the request body unchanged through buildBody.
        ServiceFactory.createDefaultService(DicApi.class, context)
                .getDicItemList(buildBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(subscription);

        addSubscription(subscription);
    }

    /**
     * 该类使用接口回调的方式实现异步执行
     */
    public interface DicView {

        void onDicLoaded(DicBean dataBaen);

        void onDicFailed(DicBean dicBean);

        void onDicError();
    }

    public void setView(DicView view){
        this.view = view;
    }
}
