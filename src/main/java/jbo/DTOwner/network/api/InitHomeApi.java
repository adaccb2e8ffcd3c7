/*
 * Retrofit service that POSTs a JSON body to the home-view initialisation endpoint and emits the
 * parsed InitHomeBean through an Observable.
 */
package jbo.DTOwner.network.api;

import jbo.DTOwner.model.home.InitHomeBean;

import rx.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface InitHomeApi {
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/init/initHomeView")
    Observable<InitHomeBean> initHomeView(@Body RequestBody body);
}
