/*
 * Retrofit service that POSTs a JSON body naming a dictionary code and emits the matching item
 * list, parsed as DicBean, through an Observable.
 */
package jbo.DTOwner.network.api;

import jbo.DTOwner.model.DicBean;

import rx.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface DicApi {
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/system/getDicItemListByDicCode")
    Observable<DicBean> getDicItemList(@Body RequestBody body);
}
