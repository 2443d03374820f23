/*
 * Serves as both the Gson model for server farmers and the SugarRecord row cached locally, and
 * isLocal tells the two kinds apart. A farmer made on the device through the full constructor has
 * 0 and null for the server ids and createdAt. The reasons list is flattened into one
 * newline-separated text column. ReasonsDeserializer converts it when reading JSON, and getReasons
 * and setReasons convert it in code.
 */
package com.galvoro.icipe.mobivet.models.db;

import android.text.TextUtils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;
import com.orm.dsl.Table;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A farmer, cached in table FARMERS. getId() is the local row id; the server's own ids are
 * farmerId and personId.
 */
@Table(name = "FARMERS")
public class Farmer extends SugarRecord {

    /**
     * isLocal of a farmer added or edited on this device and not yet taken by the server.
     */
    public static final int RECORD_IS_LOCAL = 1;
    /**
     * isLocal of a farmer as the server sent it.
     */
    public static final int RECORD_IS_NOT_LOCAL = 0;

    /**
     * Both server ids stay 0 for a farmer built on the device, so only getId() identifies such a
     * row once it is saved.
     */
    @SerializedName("farmer_id")
    private long farmerId;

    @SerializedName("person_id")
    private long personId;

    @SerializedName("first_name")
    private String firstName;

    @SerializedName("last_name")
    private String lastName;

    @SerializedName("id_number")
    private String idNumber;

    @SerializedName("phone_no")
    private String phoneNumber;

    @SerializedName("status")
    private String status;

    @SerializedName("location")
    private String location;

    @SerializedName("no_of_livestock")
    private long numberOfLivestock;

    /**
     * This is set only through the constructor, Gson or a table load; there is no setter.
     */
    @SerializedName("sub_county_id")
    private long subCountyId;

    @SerializedName("created_at")
    private String createdAt;

    /**
     * Why the server did not take the farmer, one reason per line; null when there are none.
     */
    @SerializedName("reasons")
    @JsonAdapter(ReasonsDeserializer.class)
    private String reasons;

    /**
     * Person id of the user whose list holds this farmer.
     */
    @SerializedName("added_by")
    private long addedBy;

    /**
     * A server reply that omits is_local parses as 0, which is RECORD_IS_NOT_LOCAL.
     */
    @SerializedName("is_local")
    private int isLocal;

    /**
     * Used when Gson parses a farmer and when a row is loaded from FARMERS; it leaves isLocal at
     * 0.
     */
    public Farmer() {
    }

    /**
     * A farmer kept on this device until the server takes it.
     */
    public Farmer(String firstName, String lastName, String idNumber, String phoneNumber, String status,
                  String location, long numberOfLivestock, long subCountyId, long addedBy) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.idNumber = idNumber;
        this.phoneNumber = phoneNumber;
        this.status = status;
        this.location = location;
        this.numberOfLivestock = numberOfLivestock;
        this.subCountyId = subCountyId;
        this.addedBy = addedBy;
        // A device-made farmer is marked local here, while farmerId, personId, createdAt and
        // reasons stay 0 or null.
        this.isLocal = RECORD_IS_LOCAL;
    }

    public long getFarmerId() {
        return farmerId;
    }

    public long getPersonId() {
        return personId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getFullName() {
        // The parts are joined with one space, and a null part prints as "null": first "Ann" with
        // a null last name gives "Ann null".
        return firstName + " " + lastName;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public long getNumberOfLivestock() {
        return numberOfLivestock;
    }

    public void setNumberOfLivestock(long numberOfLivestock) {
        this.numberOfLivestock = numberOfLivestock;
    }

    public long getSubCountyId() {
        return subCountyId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public List<String> getReasons() {
        // Splits the stored text back into a list: "no ID\nwrong phone" gives two reasons.
        // Arrays.asList returns a fixed-size list, so adding to the result throws
        // UnsupportedOperationException. A reason that itself contains a newline comes back as
        // two.
        return TextUtils.isEmpty(reasons) ? null : Arrays.asList(reasons.split("\n"));
    }

    public void setReasons(List<String> reasons) {
        // Null and an empty list both store null, so getReasons then returns null rather than an
        // empty list.
        this.reasons = reasons == null || reasons.isEmpty() ? null : TextUtils.join("\n", reasons);
    }

    public void setAddedBy(long addedBy) {
        this.addedBy = addedBy;
    }

    public int getIsLocal() {
        return isLocal;
    }

    public void setIsLocal(int isLocal) {
        this.isLocal = isLocal;
    }

    /**
     * Reads the server's reasons array into the one-reason-per-line text the REASONS column
     * keeps; an empty array gives null.
     */
    static class ReasonsDeserializer implements JsonDeserializer<String> {
        @Override
        public String deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            List<String> reasons = new ArrayList<>();
            // getAsJsonArray throws IllegalStateException when reasons is not an array. Each
            // element goes through getAsString, so a number 5 becomes "5".
            for (JsonElement reason : json.getAsJsonArray())
                reasons.add(reason.getAsString());
            // This adapter only deserializes, so when Gson writes a Farmer the reasons field goes
            // out as one plain string, not as an array.
            return reasons.isEmpty() ? null : TextUtils.join("\n", reasons);
        }
    }
}
