/*
 * Retrofit interface for account calls, each a form-encoded POST whose fields come from a map of
 * string pairs. Login, registration, update and transfer return the User parsed from the reply,
 * while password reset returns a plain Response.
 */
package com.galvoro.icipe.mobivet.data.rest;

import com.galvoro.icipe.mobivet.models.Response;
import com.galvoro.icipe.mobivet.models.User;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import java.util.HashMap;

public interface UserRestService {
    @FormUrlEncoded
    @POST("app_login")
    Call<User> login(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("register_corp")
    Call<User> register(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("update_corp")
    Call<User> update(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("transfer")
    Call<User> transfer(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("reset_password")
    Call<Response> recover(@FieldMap HashMap<String, String> params);
}
