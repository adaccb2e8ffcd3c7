package jbo.DTOwner.network.api;

import jbo.DTOwner.model.upload.UploadFileBean;

import request.ApiCall;

import okhttp3.y;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface UploadApi {
    @POST("/system/upload")
    ApiCall<UploadFileBean> uploadFile(@Body y body);

}
