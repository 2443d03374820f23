/*
 * Retrofit interface for farmer calls, each one a form-encoded POST that returns one farmer or a
 * list of them. The person_id and farmer_id fields pair a person with a farmer in the attach and
 * unattach calls.
 */
package com.galvoro.icipe.mobivet.data.rest;

import com.galvoro.icipe.mobivet.models.db.Farmer;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import java.util.HashMap;
import java.util.List;

public interface FarmerRestService {

    @FormUrlEncoded
    @POST("farmer")
    Call<Farmer> getFarmer(@Field("farmer_id") long id);

    /**
     * Each map entry becomes one form field of the request body.
     */
    @FormUrlEncoded
    @POST("register_farmer")
    Call<Farmer> registerFarmer(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("attach_farmer")
    Call<Farmer> attachFarmer(@Field("person_id") long personId, @Field("farmer_id") long farmerId);

    @FormUrlEncoded
    @POST("unattach_farmer")
    Call<Farmer> unattachFarmer(@Field("person_id") long personId, @Field("farmer_id") long farmerId);

    /**
     * All farmer ids for this call travel in a single string field named "farmers".
     */
    @FormUrlEncoded
    @POST("my_farmers")
    Call<List<Farmer>> getFarmers(@Field("person_id") long personId, @Field("farmers") String farmerIds);

    @FormUrlEncoded
    @POST("unattached_farmers")
    Call<List<Farmer>> getUnattachedFarmers(@Field("person_id") long personId);
}
