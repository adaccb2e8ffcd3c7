/*
 * Sends a caller-serialized JSON body to the set-password endpoint and reports the outcome to a
 * listener. setPassword wraps the string with buildJsonBody, subscribes on the IO scheduler with
 * callbacks on the main thread, and registers the subscriber with addSubscription. The listener
 * must be set first, since onError and onNext call it directly.
 */
package jbo.DTOwner.request;

import android.content.Context;

import jbo.DTOwner.network.ServiceFactory;
import jbo.DTOwner.network.StatusCodes;
import jbo.DTOwner.model.user.SetPasswordBean;
import jbo.DTOwner.network.api.SetPasswordApi;
import jbo.DTOwner.util.CommonUtil;
import jbo.DTOwner.util.JsonUtil;
import jbo.DTOwner.util.LogUtil;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SetPasswordPresenter extends BasePresenter
{
    public SetPasswordPresenter(Context context)
    {
        super(context);
    }

    /**
     * Only params[0] is sent, verbatim, with a UTF-8 JSON content type. Calling with no arguments
     * throws ArrayIndexOutOfBoundsException.
     */
    protected RequestBody buildJsonBody(String... params)
    {
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params[0]);
    }

    private SetPasswordListener listener;


    public void setPassword(String params)
    {
        Subscriber<SetPasswordBean> subscriber = new Subscriber<SetPasswordBean>()
        {
            private long endTime;
            private long startTime;

            @Override
            public void onCompleted()
            {
                endTime = System.currentTimeMillis();
                LogUtil.logError("请求时长：：：："+(endTime-startTime));
                LogUtil.logError("网络请求开始了onCompleted");
            }

            @Override
            public void onError(Throwable e)
            {
                listener.onSetPasswordFailed();
                LogUtil.logError("网络请求开始了onError"+e);
            }

            @Override
            public void onNext(SetPasswordBean bean)
            {
                // The whole response is serialized to JSON and logged on every response, before
                // its code is checked.
                LogUtil.logError(JsonUtil.toJson(bean));
                // On a non-success code the server's message is toasted first and the failure
                // callback follows.
                if(bean.code == StatusCodes.successCode)
                {
                    listener.onSetPasswordSuccess(bean);
                }
                else
                {
                    CommonUtil.showToast(context,bean.message);
                    listener.onSetPasswordFailed();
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
        // The request runs on the IO scheduler, and all callbacks, including the toast, run on the
        // main thread.
        ServiceFactory.createDefaultService(SetPasswordApi.class, context)
                .setPassword(buildJsonBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(subscriber);
        addSubscription(subscriber);
    }

    public void setListener(SetPasswordListener listener)
    {
        this.listener = listener;
    }

    public interface SetPasswordListener
    {
        void onSetPasswordSuccess(SetPasswordBean bean);

        void onSetPasswordFailed();
    }
}
