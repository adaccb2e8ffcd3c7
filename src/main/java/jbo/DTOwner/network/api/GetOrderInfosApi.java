package jbo.DTOwner.network.api;

import jbo.DTOwner.model.user.GetOrderInfosBean;

import request.ApiCall;

import okhttp3.y;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface GetOrderInfosApi {
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/order/getOrderInfos")
    ApiCall<GetOrderInfosBean> getOrderInfos(@Body y body);
}
