/*
 * Fetches the service list from ApiUrls.serviceUrl with a Retrofit call that needs no
 * authentication, and hands the parsed body to the listener. It enqueues a plain Retrofit Call
 * instead of an Rx stream, and on Android Retrofit delivers those callbacks on the main thread.
 */
package jbo.DTOwner.request;

import android.content.Context;

import jbo.DTOwner.config.ApiUrls;
import jbo.DTOwner.network.ServiceFactory;
import jbo.DTOwner.model.user.ServiceListBean;
import jbo.DTOwner.network.api.ServiceListApi;
import jbo.DTOwner.util.JsonUtil;
import jbo.DTOwner.util.LogUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ServiceListPresenter extends BasePresenter{
    public ServiceListPresenter(Context context) {
        super(context);
    }

    /**
     * Must be set before loadServiceList's callbacks fire, because each path calls it without a
     * null check.
     */
    private ServiceListListener listener;

    public void loadServiceList(){
        // Uses ApiUrls.serviceUrl through createServiceNoAuth. The call is not tracked with
        // addSubscription, so it is not cancelled with the presenter.
        ServiceFactory.createServiceNoAuth(ServiceListApi.class, context, ApiUrls.serviceUrl).getServiceList().enqueue(new Callback<ServiceListBean>() {
            @Override
            public void onResponse(Call<ServiceListBean> call, Response<ServiceListBean> response) {
                try {
                    // A non-2xx response has no body and counts as a failure.
                    if (!response.isSuccessful()) {
                        listener.onServiceListFailed();
                        return;
                    }
                    ServiceListBean serviceListBean = response.body();
                    LogUtil.logError("sssssssss"+ JsonUtil.toJson(serviceListBean));
                    listener.onServiceListSuccess(serviceListBean);
                }catch (Exception e){
                    listener.onServiceListFailed();
                }
            }

            @Override
            public void onFailure(Call<ServiceListBean> call, Throwable t) {
               listener.onServiceListFailed();
            }
        });
    }

    public void setListener(ServiceListListener listener){
        this.listener = listener;
    }

    public interface ServiceListListener{
        void onServiceListSuccess(ServiceListBean serviceListBean);
        void onServiceListFailed();
        
    }
}
