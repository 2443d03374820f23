/*
 * Gson fills it from vet-request JSON, and as a SugarRecord it can also be stored as a row. With
 * getters only, its values come solely from parsing or loading. The server's id is miviNixId,
 * which is separate from the row id getId().
 */
package com.galvoro.icipe.mobivet.models.db;

import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;

import java.io.Serializable;

/**
 * A farmer's request for a vet visit (table MIVI_NIX). Serializable so it can travel in an
 * intent.
 */
public class MiviNix extends SugarRecord implements Serializable {

    /**
     * Kept fixed so a serialized copy still reads back after compatible changes to the class.
     */
    private static final long serialVersionUID = 1L;

    @SerializedName("vet_request_id")
    private long miviNixId;

    @SerializedName("farmer_name")
    private String farmerName;

    @SerializedName("farmer_phone")
    private String farmerPhone;

    @SerializedName("request_date")
    private String requestDate;

    @SerializedName("comments")
    private String comments;

    /**
     * 1 new, 2 accepted, 3 completed (activity described), 4 cancelled (declined).
     */
    @SerializedName("status")
    private int status;

    public long getMiviNixId() {
        return miviNixId;
    }

    public String getFarmerName() {
        return farmerName;
    }

    public String getFarmerPhone() {
        return farmerPhone;
    }

    public String getRequestDate() {
        return requestDate;
    }

    public String getComments() {
        return comments;
    }

    public int getStatus() {
        return status;
    }
}
