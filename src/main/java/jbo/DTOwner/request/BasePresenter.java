/*
 * Base for the request presenters. It holds the context and a list of Rx subscribers: each request
 * adds its subscriber, and unsubscribeAll cancels them all and empties the list.
 */
package jbo.DTOwner.request;

import android.content.Context;

import java.util.ArrayList;

import jbo.DTOwner.presenter.PostParams.BaseParams;
import jbo.DTOwner.util.JsonUtil;
import jbo.DTOwner.util.LogUtil;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import rx.Subscriber;

public abstract class BasePresenter {
    protected Context context;
    private ArrayList<Subscriber> subscriptions = new ArrayList<>();

    public BasePresenter(Context context) {
        this.context = context;
    }

    /**
     * 请求体：各Presenter用自己的参数覆盖，默认只带会话id
     */
    protected RequestBody buildRequestBody(String... args) {
        // The default ignores its arguments and sends the JSON of a new BaseParams.
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JsonUtil.toJson(new BaseParams()));
    }

    protected void addSubscription(Subscriber subscription) {
        // Null is ignored; the list grows with every request until unsubscribeAll empties it.
        if (subscription == null){
            return;
        }
        subscriptions.add(subscription);
        LogUtil.logError("连接数"+subscriptions.size());
    }

    public void unsubscribeAll() {
        for (Subscriber subscription : subscriptions) {
            if (subscription != null) {
                subscription.unsubscribe();
                LogUtil.logError("onDestroy  :" +"取消订阅");
            }
        }
        // Clearing after the loop means a second call does not unsubscribe the same subscribers
        // again.
        subscriptions.clear();
    }

}
