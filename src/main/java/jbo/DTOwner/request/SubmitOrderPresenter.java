/*
 * Submits an order whose JSON body the caller provides, and reports the result to a listener that
 * must be set first. submitOrder wraps the string with buildJsonBody and runs the call on the IO
 * scheduler with callbacks on the main thread. It returns the resulting Subscription, so the
 * caller can unsubscribe directly as well as through the base presenter.
 */
package jbo.DTOwner.request;

import android.content.Context;

import jbo.DTOwner.network.ServiceFactory;
import jbo.DTOwner.network.StatusCodes;
import jbo.DTOwner.model.SubmitOrderBean;
import jbo.DTOwner.network.api.SubmitOrderApi;
import jbo.DTOwner.util.CommonUtil;
import jbo.DTOwner.util.LogUtil;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SubmitOrderPresenter extends BasePresenter
{
    public SubmitOrderPresenter(Context context)
    {
        super(context);
    }

    /**
     * Only params[0] is used and sent unchanged as UTF-8 JSON. An empty call throws
     * ArrayIndexOutOfBoundsException.
     */
    protected RequestBody buildJsonBody(String... params)
    {
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params[0]);
    }

    private SubmitOrderListener listener;


    public Subscription submitOrder(String params)
    {
        Subscriber<SubmitOrderBean> subscriber = new Subscriber<SubmitOrderBean>()
        {
            private long startTime;
            private long endTime;

            @Override
            public void onCompleted()
            {

            }

            @Override
            public void onError(Throwable e)
            {
                listener.onSubmitOrderFailed();
                LogUtil.error("SubmitOrderPresenter","onError: " , e);
            }

            @Override
            public void onNext(SubmitOrderBean bean)
            {
                // The elapsed time is measured only here, from the startTime set in onStart;
                // onCompleted does nothing.
                endTime = System.currentTimeMillis();
                LogUtil.log("SubmitOrderPresenter","onNext: " + "request time = " + (endTime - startTime));
                if (bean.code == StatusCodes.successCode)
                {
                    listener.onSubmitOrderSuccess(bean);
                }
                else
                {
                    // Here the failure callback runs before the toast of the server's message.
                    listener.onSubmitOrderFailed();
                    CommonUtil.showToast(context, bean.message);
                }
            }

            @Override
            public void onStart()
            {
                startTime = System.currentTimeMillis();
                LogUtil.log("SubmitOrderPresenter","onStart: ");
            }
        };
        SubmitOrderApi submitOrderApi = ServiceFactory.createDefaultService(SubmitOrderApi.class, context);
        // The subscriber is registered with addSubscription before subscribe is called, so it is
        // tracked while the request is being started.
        addSubscription(subscriber);
        return submitOrderApi.submitOrder(buildJsonBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(subscriber);
    }

    public void setListener(SubmitOrderListener listener)
    {
        this.listener = listener;
    }

    public interface SubmitOrderListener
    {
        void onSubmitOrderSuccess(SubmitOrderBean bean);

        void onSubmitOrderFailed();
    }
}
