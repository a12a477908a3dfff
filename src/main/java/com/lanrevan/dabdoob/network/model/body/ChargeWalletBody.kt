/*
 * Request body with a wallet charge amount and an integer payment method code.
 */
package com.lanrevan.dabdoob.network.model.body

data class ChargeWalletBody(
    val amount: Double,
    val payment_method: Int
)
