package jbo.DTOwner.network.api;

import jbo.DTOwner.model.upload.OcrValidateBean;

import request.ApiCall;

import okhttp3.y;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface OcrApi {
    @POST("/system/ocr/front")
    ApiCall<OcrValidateBean> uploadOcrFront(@Body y body);

    @POST("/system/ocr/back")
    ApiCall<OcrValidateBean> uploadOcrBack(@Body y body);
}
