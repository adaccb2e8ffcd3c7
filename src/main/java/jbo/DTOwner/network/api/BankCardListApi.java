package jbo.DTOwner.network.api;

import jbo.DTOwner.model.bank.ChooseCardBankBean;

import request.ApiCall;

import okhttp3.y;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface BankCardListApi {
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/usrBank/getAccountBankList")
    ApiCall<ChooseCardBankBean> getBankCardList(@Body y body);
}
