/*
 * Gson fills the one list from the body's "messages" key; with no setter, only parsing sets it.
 */
package com.galvoro.icipe.mobivet.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The error body the server sends with an unsuccessful response.
 */
public class Error {

    @SerializedName("messages")
    private List<String> messages;

    /**
     * Null when the body carried no messages or could not be read.
     */
    public List<String> getMessages() {
        return messages;
    }
}
