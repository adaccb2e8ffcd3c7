/*
 * Retrofit interface posting the logout request to /user/logout; nothing is sent until the
 * returned Observable is subscribed.
 */
package jbo.DTOwner.network.api;

import jbo.DTOwner.model.user.LogoutBean;

import rx.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface LogoutApi {
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/user/logout")
    Observable<LogoutBean> logout(@Body RequestBody body);
}
