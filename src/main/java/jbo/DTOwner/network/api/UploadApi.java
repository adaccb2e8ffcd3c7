/*
 * Retrofit service that POSTs a file body, whose content type comes from the RequestBody, and
 * emits the parsed UploadFileBean.
 */
package jbo.DTOwner.network.api;

import jbo.DTOwner.model.upload.UploadFileBean;

import rx.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface UploadApi {
    @POST("/system/upload")
    Observable<UploadFileBean> uploadFile(@Body RequestBody body);

}
