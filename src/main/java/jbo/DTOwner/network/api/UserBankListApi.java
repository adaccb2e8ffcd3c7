package jbo.DTOwner.network.api;

import jbo.DTOwner.model.bank.UserBankListBean;

import request.ApiCall;

import okhttp3.y;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface UserBankListApi {
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/usrBank/getUsrBankList")
    ApiCall<UserBankListBean> getUserBankList(@Body y body);
}
