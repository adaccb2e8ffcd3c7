/*
 * Posts user information as a caller-built JSON string and reports success or failure to a
 * listener. saveUserInfo wraps the string via buildJsonBody, runs the request on the IO scheduler,
 * delivers callbacks on the main thread and registers the subscriber with addSubscription. Because
 * no callback checks for null, setListener must be called before the request completes.
 */
package jbo.DTOwner.request;

import android.content.Context;

import jbo.DTOwner.network.ServiceFactory;
import jbo.DTOwner.network.StatusCodes;
import jbo.DTOwner.model.placeanorder.SaveUserInfoBean;
import jbo.DTOwner.network.api.SaveUserInfoApi;
import jbo.DTOwner.util.LogUtil;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SaveUserInfoPresenter extends BasePresenter
{
    public SaveUserInfoPresenter(Context context)
    {
        super(context);
    }

    /**
     * Reads only the first argument and sends it unchanged as UTF-8 JSON. An empty argument list
     * throws ArrayIndexOutOfBoundsException.
     */
    protected RequestBody buildJsonBody(String... params)
    {
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params[0]);
    }

    private SaveUserInfoListener listener;


    public void saveUserInfo(String params)
    {
        Subscriber<SaveUserInfoBean> subscriber = new Subscriber<SaveUserInfoBean>()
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
                // Errors raised by the request stream are reported through the same failure
                // callback as a rejected response.
                listener.onSaveUserInfoFailed();
                LogUtil.logError("网络请求开始了onError"+e);
            }

            @Override
            public void onNext(SaveUserInfoBean bean)
            {
                // A non-success code triggers only the failure callback; the server message is
                // neither toasted nor logged.
                if(bean.code == StatusCodes.successCode)
                {
                    listener.onSaveUserInfoSuccess(bean);
                }
                else
                {
                    listener.onSaveUserInfoFailed();
                }
                // The elapsed time is logged here and again in onCompleted, both measured from
                // onStart.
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
        ServiceFactory.createDefaultService(SaveUserInfoApi.class, context)
                .saveUserInfo(buildJsonBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(subscriber);
        addSubscription(subscriber);
    }

    public void setListener(SaveUserInfoListener listener)
    {
        this.listener = listener;
    }

    public interface SaveUserInfoListener
    {
        void onSaveUserInfoSuccess(SaveUserInfoBean bean);

        void onSaveUserInfoFailed();
    }
}
