package com.lanrevan.dabdoob.network.model.response

import com.google.gson.annotations.SerializedName as c_2

/**
 * Both lists are nullable, and statuses is read from the key "status".
 */
data class ActiveOrderResponse(
    @c_2("items")
    val items: List<ActiveOrderItemResponse>?,
    @c_2("status")
    val statuses: List<ActiveOrderStatusResponse>?,
)
