package jbo.DTOwner.network.api;

import jbo.DTOwner.model.user.PrepayBean;

import request.ApiCall;

import okhttp3.y;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface PrepayApi {
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/pay/prepay")
    ApiCall<PrepayBean> prepay(@Body y body);
}
