/*
 * Groups the result of a checkout calculation: the address, calculation lines, parcels, payment
 * methods, amount to pay, wallet, gift card and coupon state.
 */
package com.lanrevan.dabdoob.core.entity.checkout

import com.lanrevan.dabdoob.core.entity.CoreReceivedModel
import com.lanrevan.dabdoob.core.entity.address_fields.AddressFields
import com.lanrevan.dabdoob.network.model.response.CouponStatus

data class CalculateCheckout(
    val address: AddressFields,
    val calculate: List<Calculate>,
    val couponCode: String?,
    val info: String?,
    val nextOrderId: String,
    val parcels: List<Parcel>,
    val paymentMethods: List<PaymentMethod>,
    val toPay: String,
    val wallet: Double,
    val giftCardAmount: Double?,
    val couponStatus: CouponStatus?,
    val disableCoupons: Boolean?
) : CoreReceivedModel
