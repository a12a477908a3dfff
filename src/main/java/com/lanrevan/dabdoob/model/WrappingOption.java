/*
 * Gson-mapped gift-wrapping choice with an id, a picture and a price kept as the string sent.
 */
package com.lanrevan.dabdoob.model;

import com.google.gson.annotations.SerializedName;

public class WrappingOption {

    @SerializedName("wrapping_id")
    public String wrappingId;

    @SerializedName("wrapping_pic")
    public String image;

    @SerializedName("wrapping_price")
    public String price;

}
