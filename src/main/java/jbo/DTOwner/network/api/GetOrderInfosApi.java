/*
 * Retrofit service that POSTs a JSON body to fetch details of orders and emits the parsed
 * GetOrderInfosBean through an RxJava Observable.
 */
package jbo.DTOwner.network.api;

import jbo.DTOwner.model.user.GetOrderInfosBean;

import rx.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface GetOrderInfosApi {
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/order/getOrderInfos")
    Observable<GetOrderInfosBean> getOrderInfos(@Body RequestBody body);
}
