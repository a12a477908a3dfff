/*
 * Request body for calculating a cart against an address; the coupon code, payment method and
 * wallet flag may be null.
 */
package com.lanrevan.dabdoob.network.model.body

import com.lanrevan.dabdoob.network.model.body.checkcard.Item

data class CalculateBody(
    val address_id: Int,
    val cart: List<Item>,
    val coupon_code: String?,
    val payment_method: Int?,
    val use_wallet: Boolean?
)
