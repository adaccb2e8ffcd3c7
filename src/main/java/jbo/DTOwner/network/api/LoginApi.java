/*
 * Declares two calls to the same /user/login endpoint: an RxJava Observable for normal use and a
 * blocking Call for code that must wait for the answer; a Call runs only once.
 */
package jbo.DTOwner.network.api;

import jbo.DTOwner.model.user.LoginBean;

import rx.Observable;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface LoginApi {
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/user/login")
    Observable<LoginBean> login(@Body RequestBody body);

    /** 同步登录，AuthInterceptor续期会话时在拦截器线程内调用 */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/user/login")
    Call<LoginBean> loginSync(@Body RequestBody body);
}
