/*
 * Request body holding two integers, a gift card option and a payment method.
 */
package com.lanrevan.dabdoob.network.model.body

data class GiftCardPurchaseBody(
    val giftcardoption: Int,
    val payment_method: Int
)
