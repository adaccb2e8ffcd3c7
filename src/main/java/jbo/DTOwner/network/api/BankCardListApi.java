/*
 * Retrofit service for one JSON POST to the user-bank account-list endpoint; the returned RxJava
 * Observable sends the request on subscription and emits the parsed ChooseCardBankBean.
 */
package jbo.DTOwner.network.api;

import jbo.DTOwner.model.bank.ChooseCardBankBean;

import rx.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface BankCardListApi {
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/usrBank/getAccountBankList")
    Observable<ChooseCardBankBean> getBankCardList(@Body RequestBody body);
}
