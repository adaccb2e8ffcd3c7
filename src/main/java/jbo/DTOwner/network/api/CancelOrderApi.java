package jbo.DTOwner.network.api;

import jbo.DTOwner.model.user.CancleOrderBean;

import request.ApiCall;

import okhttp3.y;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface CancelOrderApi {
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/order/cancleOrder")
    ApiCall<CancleOrderBean> cancelOrder(@Body y body);
}
