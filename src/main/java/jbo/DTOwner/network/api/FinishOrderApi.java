package jbo.DTOwner.network.api;

import jbo.DTOwner.model.upload.FinishOrderBean;

import request.ApiCall;

import okhttp3.y;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface FinishOrderApi {
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/order/finishOrder")
    ApiCall<FinishOrderBean> finishOrder(@Body y body);
}
