/*
 * Copies an order status field for field into the core OrderStatus, with no conversion or checks.
 */
package com.lanrevan.dabdoob.network.model.dto

import com.lanrevan.dabdoob.core.entity.OrderStatus
import com.lanrevan.dabdoob.network.model.base.MappableDTO
import com.google.gson.annotations.SerializedName

/**
 * A Kotlin call that omits the optional arguments gets a null image and color and a muted value of
 * false.
 */
data class OrderStatusDTO(
    val text: String?,
    @SerializedName("resource_image") val resourceImage: String? = null,
    val color: String? = null,
    val muted: Boolean = false
) : MappableDTO<OrderStatus> {
    override fun map(): OrderStatus {
        return OrderStatus(
            text = text,
            resourceImage = resourceImage,
            color = color,
            muted = muted
        )
    }
}
