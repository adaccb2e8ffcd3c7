/*
 * Retrofit interface that posts a JSON body to /user/getUserInfo and emits the parsed
 * GetUserInfoBean when the Observable is subscribed.
 */
package jbo.DTOwner.network.api;

import jbo.DTOwner.model.GetUserInfoBean;

import rx.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface GetUserInfoApi {
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/user/getUserInfo")
    Observable<GetUserInfoBean> getUserInfo(@Body RequestBody body);
}
