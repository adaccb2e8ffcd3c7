/*
 * Retrofit service that POSTs a JSON body to the order-finish endpoint and emits the parsed
 * FinishOrderBean through an RxJava Observable when subscribed.
 */
package jbo.DTOwner.network.api;

import jbo.DTOwner.model.upload.FinishOrderBean;

import rx.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface FinishOrderApi {
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/order/finishOrder")
    Observable<FinishOrderBean> finishOrder(@Body RequestBody body);
}
