/*
 * Retrofit service that POSTs a JSON body to the order-list endpoint and emits the parsed
 * MyOrderListBean through an RxJava Observable.
 */
package jbo.DTOwner.network.api;

import jbo.DTOwner.model.MyOrderListBean;

import rx.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface OrderListApi {
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/order/getOrderList")
    Observable<MyOrderListBean> getOrderList(@Body RequestBody body);
}
