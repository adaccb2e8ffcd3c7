/*
 * Retrofit service that POSTs a JSON body to the emergency-order finish endpoint and emits the
 * parsed FinishEmerOrderBean through an RxJava Observable.
 */
package jbo.DTOwner.network.api;

import jbo.DTOwner.model.user.FinishEmerOrderBean;

import rx.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface FinishEmerOrderApi {
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/order/finishEmerOrder")
    Observable<FinishEmerOrderBean> finishEmerOrder(@Body RequestBody body);
}
