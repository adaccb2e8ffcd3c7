package jbo.DTOwner.network.api;

import jbo.DTOwner.model.user.FinishEmerOrderBean;

import request.ApiCall;

import okhttp3.y;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface FinishEmerOrderApi {
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/order/finishEmerOrder")
    ApiCall<FinishEmerOrderBean> finishEmerOrder(@Body y body);
}
