/*
 * Groups one order's address, customer, parcels, amounts, status and price lines. Only
 * pendingPayment and transaction can be null, so readers must handle their absence.
 */
package com.lanrevan.dabdoob.core.entity.orderdetail

import com.lanrevan.dabdoob.core.entity.CoreReceivedModel
import com.lanrevan.dabdoob.core.entity.OrderStatus
import com.lanrevan.dabdoob.core.entity.address_fields.AddressFields
import com.lanrevan.dabdoob.core.entity.checkout.Parcel

data class OrderDetail(
    val address: AddressFields,
    val code: String,
    val customer: Customer,
    val date: String,
    val id: Int,
    val parcels: List<Parcel>,
    val pay: Double,
    val paymentSuccess: Boolean,
    val pendingPayment: PendingPayment?,
    val priceDetails: List<PriceDetail>,
    val status: OrderStatus,
    val transaction: Transaction?
): CoreReceivedModel
