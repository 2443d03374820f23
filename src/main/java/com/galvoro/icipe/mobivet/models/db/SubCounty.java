/*
 * A Gson-filled SugarRecord. countyId matches a County's getId() and has no getter, so only the
 * name is readable.
 */
package com.galvoro.icipe.mobivet.models.db;

import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;

/**
 * A sub-county, cached in table SUB_COUNTY. The server's "id" becomes the row id, and COUNTY_ID
 * holds the id of its county.
 */
public class SubCounty extends SugarRecord {

    @SerializedName("county_id")
    private long countyId;

    @SerializedName("name")
    private String name;

    public String getName() {
        return name;
    }
}
