/*
 * A wallet charge result that pairs a nullable id with a Checkout.Action.
 */
package com.lanrevan.dabdoob.core.entity

data class ChargeWallet(val id: Int?, val action: Checkout.Action) : CoreReceivedModel
