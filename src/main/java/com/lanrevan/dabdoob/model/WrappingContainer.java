/*
 * Gson-mapped wrapping choices read from data, alongside a cart id, a picture and a name.
 */
package com.lanrevan.dabdoob.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WrappingContainer {

    @SerializedName("data")
    public List<WrappingOption> wrappingOptions;

    @SerializedName("cart_id")
    public String cartId;

    @SerializedName("pic")
    public String pic;

    @SerializedName("name")
    public String name;

}
