/*
 * Received model pairing a parcel name and product count with its OrderStatus and delivery date
 * string.
 */
package com.lanrevan.dabdoob.core.entity

data class Parcel(
    val name: String,
    val productCount: Int,
    val status: OrderStatus,
    val deliveryDate: String
):CoreReceivedModel
