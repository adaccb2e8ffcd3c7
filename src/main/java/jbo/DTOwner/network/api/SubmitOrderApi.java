/*
 * Retrofit service that POSTs a JSON body to the order-submit endpoint and emits the parsed
 * SubmitOrderBean through an RxJava Observable.
 */
package jbo.DTOwner.network.api;

import jbo.DTOwner.model.SubmitOrderBean;

import rx.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface SubmitOrderApi {
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/order/submitOrder")
    Observable<SubmitOrderBean> submitOrder(@Body RequestBody body);
}
