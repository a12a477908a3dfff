/*
 * Holds a coupon status message and the background and text colors that come with it, as read by
 * Gson.
 */
package com.lanrevan.dabdoob.network.model.response

import com.google.gson.annotations.SerializedName

data class CouponStatus(
    @SerializedName("msg")
    val message: String,
    @SerializedName("background_color")
    val backgroundColor: String,
    @SerializedName("text_color")
    val textColor: String
)
