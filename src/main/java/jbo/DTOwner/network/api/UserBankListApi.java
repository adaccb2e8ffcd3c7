/*
 * Retrofit service that POSTs a JSON body to the user bank-list endpoint and emits the parsed
 * UserBankListBean through an RxJava Observable.
 */
package jbo.DTOwner.network.api;

import jbo.DTOwner.model.bank.UserBankListBean;

import rx.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface UserBankListApi {
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/usrBank/getUsrBankList")
    Observable<UserBankListBean> getUserBankList(@Body RequestBody body);
}
