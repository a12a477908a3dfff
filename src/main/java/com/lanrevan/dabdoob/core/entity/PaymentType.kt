/*
 * Payment option model; only selected is a var, so it can change after construction.
 */
package com.lanrevan.dabdoob.core.entity

data class PaymentType(
    val id: String,
    val name: String,
    val type: String?=null,
    var selected : Boolean,
    val image: Media?=null
):CoreReceivedModel
