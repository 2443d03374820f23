/*
 * A single Gson model parses every reply, with each JSON key filling its matching list. Callers
 * must null-check the list they read, because a reply without that key leaves it null rather than
 * empty. The Order and MiviNix elements are SugarRecord types, so parsed entries can be saved as
 * rows.
 */
package com.galvoro.icipe.mobivet.models;

import com.galvoro.icipe.mobivet.models.db.MiviNix;
import com.galvoro.icipe.mobivet.models.db.Order;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Generic server reply. Each call fills only the lists it concerns: orders, vet requests,
 * information items or messages; the others stay null.
 */
public class Response {

    @SerializedName("orders")
    private ArrayList<Order> orders;

    @SerializedName("requests")
    private ArrayList<MiviNix> requests;

    @SerializedName("info")
    private ArrayList<Info> info;

    @SerializedName("messages")
    private List<String> messages;

    public ArrayList<Order> getOrders() {
        return orders;
    }

    public ArrayList<MiviNix> getRequests() {
        return requests;
    }

    public ArrayList<Info> getInfo() {
        return info;
    }

    public List<String> getMessages() {
        return messages;
    }
}
