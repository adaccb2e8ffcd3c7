package jbo.DTOwner.network.api;

import jbo.DTOwner.model.MyOrderListBean;

import request.ApiCall;

import okhttp3.y;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface OrderListApi {
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/order/getOrderList")
    ApiCall<MyOrderListBean> getOrderList(@Body y body);
}
