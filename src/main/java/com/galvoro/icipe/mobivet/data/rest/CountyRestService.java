/*
 * Retrofit interface with one GET of "counties", returning the counties parsed from the reply.
 */
package com.galvoro.icipe.mobivet.data.rest;

import com.galvoro.icipe.mobivet.models.db.County;

import retrofit2.Call;
import retrofit2.http.GET;

import java.util.List;

public interface CountyRestService {
    @GET("counties")
    Call<List<County>> getCounties();
}
