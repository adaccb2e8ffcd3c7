package jbo.DTOwner.network.api;

import jbo.DTOwner.model.placeanorder.InitOrderBean;

import request.ApiCall;

import okhttp3.y;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface InitOrderApi {
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/order/initOrder")
    ApiCall<InitOrderBean> initOrder(@Body y body);
}
