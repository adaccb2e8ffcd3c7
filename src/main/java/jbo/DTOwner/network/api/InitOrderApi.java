/*
 * Retrofit service that POSTs a JSON body to the order initialisation endpoint and emits the
 * parsed InitOrderBean through an RxJava Observable.
 */
package jbo.DTOwner.network.api;

import jbo.DTOwner.model.placeanorder.InitOrderBean;

import rx.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface InitOrderApi {
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/order/initOrder")
    Observable<InitOrderBean> initOrder(@Body RequestBody body);
}
