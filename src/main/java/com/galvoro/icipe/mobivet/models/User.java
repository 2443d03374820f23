/*
 * A Gson model for the account: each field maps to a snake_case key, and Gson both reads it from
 * replies and writes it back out when it is stored. A missing numeric key gives 0. A user built in
 * code, like the partial one, therefore has personId 0 and null strings. Only isVet, countyId and
 * subCountyId can be set from code.
 */
package com.galvoro.icipe.mobivet.models;

import com.google.gson.annotations.SerializedName;

/**
 * The signed-in account as the server returns it. Lima keeps it as JSON in the preferences, and
 * registration step one saves a partial user (county, sub-county, isVet) for step two.
 */
public class User {

    @SerializedName("person_id")
    private long personId;

    @SerializedName("first_name")
    private String firstName;

    @SerializedName("last_name")
    private String lastName;

    @SerializedName("id_number")
    private String idNumber;

    @SerializedName("huduma_number")
    private String hudumaNumber;

    @SerializedName("phone_no")
    private String phoneNumber;

    @SerializedName("vet_reg_number")
    private String vetRegNumber;

    @SerializedName("email")
    private String email;

    /**
     * "Yes" for a vet, "No" for an agro-vet dealer (corp), "Both" for both.
     */
    @SerializedName("is_vet")
    private String isVet;

    /**
     * There is no getter, so this value leaves the class only when Gson writes the user back to
     * JSON.
     */
    @SerializedName("county_id")
    private int countyId;

    @SerializedName("sub_county_id")
    private int subCountyId;

    public long getPersonId() {
        return personId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public String getHudumaNumber() {
        return hudumaNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getVetRegNumber() {
        return vetRegNumber;
    }

    public String getEmail() {
        return email;
    }

    public String getIsVet() {
        return isVet;
    }

    public void setIsVet(String isVet) {
        this.isVet = isVet;
    }

    public void setCountyId(int countyId) {
        this.countyId = countyId;
    }

    public int getSubCountyId() {
        return subCountyId;
    }

    public void setSubCountyId(int subCountyId) {
        this.subCountyId = subCountyId;
    }
}
