/*
 * Gson wrapper that pairs active order items with status definitions, and either list may be null.
 */
package com.lanrevan.dabdoob.network.model.response

import com.google.gson.annotations.SerializedName

data class ActiveOrderResponse(
    @SerializedName("items")
    val items: List<ActiveOrderItemResponse>?,
    @SerializedName("status")
    val statuses: List<ActiveOrderStatusResponse>?,
)
