/*
 * Retrofit call posting a prebuilt JSON RequestBody to /user/setPassword; the leading slash makes
 * the path absolute against the base URL's host.
 */
package jbo.DTOwner.network.api;

import jbo.DTOwner.model.user.SetPasswordBean;

import rx.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface SetPasswordApi {
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/user/setPassword")
    Observable<SetPasswordBean> setPassword(@Body RequestBody body);
}
