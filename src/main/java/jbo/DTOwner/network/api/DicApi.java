package jbo.DTOwner.network.api;

import jbo.DTOwner.model.DicBean;

import request.ApiCall;

import okhttp3.y;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface DicApi {
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/system/getDicItemListByDicCode")
    ApiCall<DicBean> getDicItemList(@Body y body);
}
