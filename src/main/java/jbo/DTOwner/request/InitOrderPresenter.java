/*
 * Submits a caller-built JSON order to the InitOrderApi endpoint and reports back through an
 * InitOrderView that has three distinct outcomes. A success code yields onSuccess with the bean, a
 * server refusal yields onFailure with the same bean, and a thrown error yields onError with its
 * cause. The call runs on the IO scheduler with callbacks on the main thread. The subscriber
 * unsubscribes itself on completion or error and is also registered through addSubscription.
 */
package jbo.DTOwner.request;

import android.content.Context;

import jbo.DTOwner.network.ServiceFactory;
import jbo.DTOwner.network.StatusCodes;
import jbo.DTOwner.model.placeanorder.InitOrderBean;
import jbo.DTOwner.network.api.InitOrderApi;
import jbo.DTOwner.util.CommonUtil;
import jbo.DTOwner.util.LogUtil;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class InitOrderPresenter extends BasePresenter {

    private InitOrderView view;

    public InitOrderPresenter(Context context) {
        super(context);
    }

    @Override
    protected RequestBody buildRequestBody(String... args) {
        // args[0] is sent as-is, so it must already be valid JSON and must be present.
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), args[0]);
    }

    public void requestInitOrder(String params) {

        Subscriber<InitOrderBean> subscriber = new Subscriber<InitOrderBean>() {
            private long startTime;
            private long endTime;

            @Override
            public void onStart() {
                startTime = System.currentTimeMillis();
                LogUtil.log("InitOrderPresenter", "onStart: ");
            }

            @Override
            public void onCompleted() {
                // Releases the subscriber once the stream has completed.
                unsubscribe();
            }

            @Override
            public void onError(Throwable e) {
                // Transport or parse errors go to onError with the cause, which lets the screen
                // tell them apart from server-side refusals.
                view.onError(e);
                LogUtil.error("InitOrderPresenter", "onError: ", e);
                unsubscribe();
            }

            @Override
            public void onNext(InitOrderBean initOrderBean) {
                if (initOrderBean.code == StatusCodes.successCode) {
                    view.onSuccess(initOrderBean);
                } else {
                    // A NullPointerException raised while showing the toast is logged and
                    // swallowed, so view.onFailure below still runs.
                    try {
                        CommonUtil.showToast(context, initOrderBean.message);
                    } catch (NullPointerException e) {
                        LogUtil.error("InitOrderPresenter", "onNext: ", e);
                    }
                    // The whole bean goes to the view on refusal, so the screen can read the code
                    // and message itself.
                    view.onFailure(initOrderBean);
                }
                // The duration covers the view callback; a 1200 ms start and a 1900 ms end logs
                // 700.
                endTime = System.currentTimeMillis();
                LogUtil.log("InitOrderPresenter", "onNext: request time = " + (endTime - startTime));
            }
        };

        ServiceFactory.createDefaultService(InitOrderApi.class, context)
                .initOrder(buildRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(subscriber);
        // The subscriber is registered after subscribe has already started the request.
        addSubscription(subscriber);
    }

    public void setView(InitOrderView view) {
        this.view = view;
    }

    public interface InitOrderView {

        void onSuccess(InitOrderBean initOrderBean);

        void onFailure(InitOrderBean initOrderBean);

        void onError(Throwable e);
    }
}
