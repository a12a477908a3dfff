/*
 * Received model grouping a delivery time, the ordered items, a Status and the total as a Price.
 */
package com.lanrevan.dabdoob.core.entity

data class ParcelOrder(
    val deliveryTime: String,
    val items: List<OrderItems>,
    val status: Status,
    val totalPrice: Price
):CoreReceivedModel
