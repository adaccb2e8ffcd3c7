/*
 * Retrofit interface posting feedback JSON to /user/feedBack; the returned RxJava Observable sends
 * the request only when subscribed.
 */
package jbo.DTOwner.network.api;

import jbo.DTOwner.model.FeedBackBean;

import rx.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface FeedBackApi {
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/user/feedBack")
    Observable<FeedBackBean> submitFeedBack(@Body RequestBody body);
}
