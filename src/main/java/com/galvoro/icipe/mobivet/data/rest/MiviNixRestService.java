/*
 * Retrofit interface that fetches a person's vet requests and posts a status update, both as
 * form-encoded POSTs that return a Response.
 */
package com.galvoro.icipe.mobivet.data.rest;

import com.galvoro.icipe.mobivet.models.Response;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import java.util.HashMap;

public interface MiviNixRestService {

    @FormUrlEncoded
    @POST("vet_request")
    Call<Response> getRequests(@Field("person_id") String personId);

    /**
     * Each map value is sent as text through Retrofit's string conversion.
     */
    @FormUrlEncoded
    @POST("vet_status_update")
    Call<Response> updateRequest(@FieldMap HashMap<String, Object> params);
}
