/*
 * Retrofit service that GETs a static JSON file; it returns a plain Call, so callers must execute
 * or enqueue it themselves.
 */
package jbo.DTOwner.network.api;

import jbo.DTOwner.model.user.ServiceListBean;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;

public interface ServiceListApi {
    @GET("/servicelist.json")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<ServiceListBean> getServiceList();
}
