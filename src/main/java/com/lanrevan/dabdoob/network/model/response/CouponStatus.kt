package com.lanrevan.dabdoob.network.model.response

import com.google.gson.annotations.SerializedName as c_2

/**
 * Message and both colors stay raw strings; nothing here parses or checks them.
 */
data class CouponStatus(
    @c_2("msg")
    val message: String,
    @c_2("background_color")
    val backgroundColor: String,
    @c_2("text_color")
    val textColor: String
)
