/*
 * Sends a prepay request whose JSON body the caller supplies already serialized, and relays the
 * outcome to the registered listener. requestPrepay wraps the string with buildJsonBody, runs the
 * call on the IO scheduler with results on the main thread, and registers the subscriber with
 * addSubscription. A listener must be set before the response or error arrives, because every
 * callback calls it without a null check.
 */
package jbo.DTOwner.request;

import android.content.Context;

import jbo.DTOwner.network.ServiceFactory;
import jbo.DTOwner.network.StatusCodes;
import jbo.DTOwner.model.user.PrepayBean;
import jbo.DTOwner.network.api.PrepayApi;
import jbo.DTOwner.util.CommonUtil;
import jbo.DTOwner.util.LogUtil;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PrepayPresenter extends BasePresenter
{
    public PrepayPresenter(Context context)
    {
        super(context);
    }

    /**
     * Only params[0] is used. Extra arguments are ignored, and calling with none throws
     * ArrayIndexOutOfBoundsException. The string is sent as-is with a UTF-8 JSON content type.
     */
    protected RequestBody buildJsonBody(String... params)
    {
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params[0]);
    }

    private PrepayListener listener;


    public void requestPrepay(String params)
    {
        Subscriber<PrepayBean> subscriber = new Subscriber<PrepayBean>()
        {
            private long endTime;
            private long startTime;

            @Override
            public void onCompleted()
            {
                // For a normal single response, onNext and then onCompleted both log the elapsed
                // time since onStart.
                endTime = System.currentTimeMillis();
                LogUtil.logError("请求时长：：：："+(endTime-startTime));
                LogUtil.logError("网络请求开始了onCompleted");
            }

            @Override
            public void onError(Throwable e)
            {
                listener.onPrepayFailed();
                LogUtil.logError("网络请求开始了onError"+e);
            }

            @Override
            public void onNext(PrepayBean bean)
            {
                // On a non-success code the server's message is toasted before the listener's
                // failure callback runs.
                if(bean.code == StatusCodes.successCode)
                {
                    listener.onPrepaySuccess(bean);
                }
                else
                {
                    CommonUtil.showToast(context,bean.message);
                    listener.onPrepayFailed();
                }
                endTime = System.currentTimeMillis();
                LogUtil.logError("请求时长：：：："+(endTime-startTime));
                LogUtil.logError("网络请求开始了onNext");
            }

            @Override
            public void onStart()
            {
                startTime = System.currentTimeMillis();
                LogUtil.logError("网络请求开始了");
            }
        };
        ServiceFactory.createDefaultService(PrepayApi.class, context)
                .prepay(buildJsonBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(subscriber);
        addSubscription(subscriber);
    }

    public void setListener(PrepayListener listener)
    {
        this.listener = listener;
    }

    public interface PrepayListener
    {
        void onPrepaySuccess(PrepayBean bean);

        void onPrepayFailed();
    }
}
