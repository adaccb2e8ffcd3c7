/*
 * Retrofit service that POSTs a JSON body to the prepay endpoint and emits the parsed PrepayBean
 * through an RxJava Observable.
 */
package jbo.DTOwner.network.api;

import jbo.DTOwner.model.user.PrepayBean;

import rx.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface PrepayApi {
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/pay/prepay")
    Observable<PrepayBean> prepay(@Body RequestBody body);
}
