/*
 * Retrofit service that POSTs a JSON request body to the order-cancel endpoint and emits the
 * parsed CancleOrderBean through an RxJava Observable.
 */
package jbo.DTOwner.network.api;

import jbo.DTOwner.model.user.CancleOrderBean;

import rx.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface CancelOrderApi {
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/order/cancleOrder")
    Observable<CancleOrderBean> cancelOrder(@Body RequestBody body);
}
