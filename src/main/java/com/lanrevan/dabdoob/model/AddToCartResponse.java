/*
 * Gson-mapped add-to-cart reply, adding the cart_id value to the shared status fields.
 */
package com.lanrevan.dabdoob.model;

import com.google.gson.annotations.SerializedName;

public class AddToCartResponse extends BasicResponse {

    @SerializedName("cart_id")
    public String cartId;

}
