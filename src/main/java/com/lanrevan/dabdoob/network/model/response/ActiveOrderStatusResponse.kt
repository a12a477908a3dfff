/*
 * Gson model of one order status entry: display text, key, integer index and color string.
 */
package com.lanrevan.dabdoob.network.model.response

import com.google.gson.annotations.SerializedName

data class ActiveOrderStatusResponse(
    @SerializedName("text")
    val text: String,
    @SerializedName("key")
    val key: String,
    @SerializedName("index")
    val index: Int,
    @SerializedName("color")
    val color: String,
)
