/*
 * Holds one non-null code string as its only field.
 */
package com.lanrevan.dabdoob.network.model.body

data class RedeemWalletBody(
    val code: String
)
