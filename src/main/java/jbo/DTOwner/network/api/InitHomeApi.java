package jbo.DTOwner.network.api;

import jbo.DTOwner.model.home.InitHomeBean;

import request.ApiCall;

import okhttp3.y;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface InitHomeApi {
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/init/initHomeView")
    ApiCall<InitHomeBean> initHomeView(@Body y body);
}
