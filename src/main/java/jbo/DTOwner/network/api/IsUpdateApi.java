package jbo.DTOwner.network.api;

import jbo.DTOwner.model.home.IsUpdateBean;

import request.ApiCall;

import okhttp3.y;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface IsUpdateApi {
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/system/isUpdate")
    ApiCall<IsUpdateBean> isUpdate(@Body y body);
}
