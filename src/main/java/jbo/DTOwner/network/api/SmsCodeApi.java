/*
 * Requests an SMS code through /user/sendSmsCode; the Observable is cold, so each subscription
 * sends a fresh request.
 */
package jbo.DTOwner.network.api;

import jbo.DTOwner.model.user.SmsCodeBean;

import rx.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface SmsCodeApi {
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/user/sendSmsCode")
    Observable<SmsCodeBean> requestSmsCode(@Body RequestBody body);
}
