/*
 * Asks the server to send an SMS code to a mobile number and tells the listener whether the
 * request was accepted. requestSmsCode builds the JSON body through buildSmsCodeBody and
 * subscribes on the IO scheduler with callbacks on the main thread. It registers the subscriber
 * with addSubscription. Toasts report both outcomes to the user, and the listener gets a success
 * or failure call.
 */
package jbo.DTOwner.request;

import android.content.Context;

import jbo.DTOwner.R;
import jbo.DTOwner.network.ServiceFactory;
import jbo.DTOwner.network.StatusCodes;
import jbo.DTOwner.model.user.SmsCodeBean;
import jbo.DTOwner.network.api.SmsCodeApi;
import jbo.DTOwner.presenter.PostParams.SmsCodeParams;
import jbo.DTOwner.util.CommonUtil;
import jbo.DTOwner.util.JsonUtil;
import jbo.DTOwner.util.LogUtil;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SmsCodePresenter extends BasePresenter
{
    public SmsCodePresenter(Context context)
    {
        super(context);
    }

    /**
     * Only mobileNumber[0] is used: it is set on an SmsCodeParams object and serialized with
     * JsonUtil, so callers pass a bare number rather than JSON. Passing no argument throws
     * ArrayIndexOutOfBoundsException.
     */
    protected RequestBody buildSmsCodeBody(String... mobileNumber)
    {
        SmsCodeParams params = new SmsCodeParams();
        params.setMobileNumber(mobileNumber[0]);
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JsonUtil.toJson(params));
    }
    /**
     * Read without a null check in onError and onNext.
     */
    private SmsCodeListener listener;


    /**
     * The mobileNumber argument is the mobile number itself, not a JSON string. The listener must be
     * set first.
     */
    public void requestSmsCode(String mobileNumber)
    {
        // startTime is recorded in onStart, which runs during subscribe, so the logged durations
        // cover the whole round trip.
        Subscriber<SmsCodeBean> subscriber = new Subscriber<SmsCodeBean>()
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
                listener.onSmsCodeFailed();
                LogUtil.logError("网络请求开始了onError"+e);
            }

            @Override
            public void onNext(SmsCodeBean bean)
            {
                // On success the listener is called first and the localized send-success toast is
                // shown afterwards. On failure the server's message is toasted before the failure
                // callback.
                if(bean.code == StatusCodes.successCode)
                {
                    listener.onSmsCodeSuccess(bean);
                    CommonUtil.showToast(context,context.getString(R.string.Send_a_success));
                }
                else
                {
                    CommonUtil.showToast(context,bean.message);
                    listener.onSmsCodeFailed();
                }
                // The elapsed time is logged here and again in onCompleted for a normal single
                // response.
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
        ServiceFactory.createDefaultService(SmsCodeApi.class, context)
                .requestSmsCode(buildSmsCodeBody(mobileNumber))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(subscriber);
        addSubscription(subscriber);
    }

    public void setListener(SmsCodeListener listener)
    {
        this.listener = listener;
    }

    public interface SmsCodeListener
    {
        void onSmsCodeSuccess(SmsCodeBean bean);

        void onSmsCodeFailed();
    }
}
