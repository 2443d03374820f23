/*
 * A read-only Gson model: the "name" and "link" keys fill the fields, which stay null when a key
 * is absent.
 */
package com.galvoro.icipe.mobivet.models;

import com.google.gson.annotations.SerializedName;

/**
 * One information centre item: a title and the link it points to.
 */
public class Info {

    @SerializedName("name")
    private String name;

    @SerializedName("link")
    private String link;

    public String getName() {
        return name;
    }

    public String getLink() {
        return link;
    }
}
