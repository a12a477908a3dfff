/*
 * Gson-mapped order summary. Count, price and status colour all stay strings, and order_id_custom
 * is kept apart from order_id.
 */
package com.lanrevan.dabdoob.model;

import com.google.gson.annotations.SerializedName;

public class Order {

    @SerializedName("order_id")
    public String id;

    @SerializedName("order_id_custom")
    public String customerOrderId;

    @SerializedName("date")
    public String date;

    @SerializedName("items_count")
    public String itemsCount;

    @SerializedName("price")
    public String price;

    @SerializedName("status")
    public String status;

    @SerializedName("status_color")
    public String statusColor;

}
