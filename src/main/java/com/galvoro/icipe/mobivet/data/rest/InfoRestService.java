/*
 * Retrofit interface with a single GET of "information_center", returning a Response.
 */
package com.galvoro.icipe.mobivet.data.rest;

import com.galvoro.icipe.mobivet.models.Response;

import retrofit2.Call;
import retrofit2.http.GET;

public interface InfoRestService {
    @GET("information_center")
    Call<Response> getInfo();
}
