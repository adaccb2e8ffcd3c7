/*
 * Retrofit service with two POSTs for the front and back side OCR endpoints; with no fixed
 * headers, the content type comes from the RequestBody.
 */
package jbo.DTOwner.network.api;

import jbo.DTOwner.model.upload.OcrValidateBean;

import rx.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface OcrApi {
    @POST("/system/ocr/front")
    Observable<OcrValidateBean> uploadOcrFront(@Body RequestBody body);

    @POST("/system/ocr/back")
    Observable<OcrValidateBean> uploadOcrBack(@Body RequestBody body);
}
