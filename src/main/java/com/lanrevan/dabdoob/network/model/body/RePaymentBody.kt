/*
 * Request body holding only a payment method integer, keyed payment_method.
 */
package com.lanrevan.dabdoob.network.model.body

data class RePaymentBody(
    val payment_method: Int
)
