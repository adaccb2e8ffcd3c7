package jbo.DTOwner.network.api;

import jbo.DTOwner.model.SubmitOrderBean;

import request.ApiCall;

import okhttp3.y;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface SubmitOrderApi {
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/order/submitOrder")
    ApiCall<SubmitOrderBean> submitOrder(@Body y body);
}
