/*
 * Retrofit service that POSTs a JSON body to the update-check endpoint and emits the parsed
 * IsUpdateBean through an RxJava Observable.
 */
package jbo.DTOwner.network.api;

import jbo.DTOwner.model.home.IsUpdateBean;

import rx.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface IsUpdateApi {
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/system/isUpdate")
    Observable<IsUpdateBean> isUpdate(@Body RequestBody body);
}
