/*
 * Posts identity details to /user/saveUserInfo through Retrofit; the body is an already built
 * RequestBody, so callers do the JSON conversion.
 */
package jbo.DTOwner.network.api;

import jbo.DTOwner.model.placeanorder.SaveUserInfoBean;

import rx.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface SaveUserInfoApi {
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/user/saveUserInfo")
    Observable<SaveUserInfoBean> saveUserInfo(@Body RequestBody body);
}
