/*
 * A Gson-filled SugarRecord for one order, read-only through its getters. Unlike MiviNix, the
 * server's order id is kept as a String. The quantities are strings too, so any arithmetic on them
 * needs parsing first.
 */
package com.galvoro.icipe.mobivet.models.db;

import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;
import com.orm.dsl.Table;

import java.io.Serializable;

/**
 * A farmer's order to an agro-vet dealer, cached in table ORDERS (ORDER is an SQL keyword).
 * Serializable so it can travel in an intent.
 */
@Table(name = "ORDERS")
public class Order extends SugarRecord implements Serializable {

    /**
     * Kept fixed so a copy written into an intent reads back after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = 1L;

    @SerializedName("order_id")
    private String orderId;

    @SerializedName("farmer_name")
    private String farmerName;

    @SerializedName("farmer_phone")
    private String farmerPhone;

    @SerializedName("order_date")
    private String orderDate;

    @SerializedName("product_name")
    private String productName;

    /**
     * Both quantities stay text, so comparing ordered with delivered needs parsing first. A JSON
     * number sent for these keys is still read into the String.
     */
    @SerializedName("quantity_ordered")
    private String quantityOrdered;

    @SerializedName("quantity_delivered")
    private String quantityDelivered;

    @SerializedName("comments")
    private String comments;

    /**
     * 1 pending, 2 accepted, 3 completed (delivered), 4 cancelled (declined).
     */
    @SerializedName("status")
    private int status;

    public String getOrderId() {
        return orderId;
    }

    public String getFarmerName() {
        return farmerName;
    }

    public String getFarmerPhone() {
        return farmerPhone;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public String getProductName() {
        return productName;
    }

    public String getQuantityOrdered() {
        return quantityOrdered;
    }

    public String getQuantityDelivered() {
        return quantityDelivered;
    }

    public String getComments() {
        return comments;
    }

    public int getStatus() {
        return status;
    }
}
