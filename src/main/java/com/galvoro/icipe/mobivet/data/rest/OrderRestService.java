/*
 * Retrofit interface that fetches a person's orders and posts an order status change, both as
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

public interface OrderRestService {

    @FormUrlEncoded
    @POST("corp_orders")
    Call<Response> getOrders(@Field("person_id") String personId);

    /**
     * Each map entry becomes one form field, with its value sent as text.
     */
    @FormUrlEncoded
    @POST("corp_orders_status")
    Call<Response> updateOrder(@FieldMap HashMap<String, Object> params);
}
