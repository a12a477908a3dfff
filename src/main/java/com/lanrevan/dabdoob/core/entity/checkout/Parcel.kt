/*
 * Groups a list of Item entries under a delivery date, with an optional number and OrderStatus.
 */
package com.lanrevan.dabdoob.core.entity.checkout

import com.lanrevan.dabdoob.core.entity.CoreReceivedModel
import com.lanrevan.dabdoob.core.entity.OrderStatus

data class Parcel(
    val deliveryDate: String,
    val items: List<Item>,
    val number: String?,
    val status: OrderStatus?
):CoreReceivedModel
