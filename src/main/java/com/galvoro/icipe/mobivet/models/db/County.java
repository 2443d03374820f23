/*
 * A SugarRecord entity whose only stored column is name. Gson fills the nested sub-county list
 * from the same JSON.
 */
package com.galvoro.icipe.mobivet.models.db;

import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.util.List;

/**
 * A county, cached in table COUNTY. The server's "id" becomes the row id, so getId() is the
 * county id that sub-counties refer to.
 */
public class County extends SugarRecord {

    @SerializedName("name")
    private String name;

    /**
     * The county's sub-counties as the server nests them; not a column, they are stored in their
     * own table.
     */
    @Ignore
    @SerializedName("sub_counties")
    private List<SubCounty> subCounties;

    public String getName() {
        return name;
    }

    /**
     * This is null for a county loaded from the table, because the list never reaches a column.
     */
    public List<SubCounty> getSubCounties() {
        return subCounties;
    }
}
