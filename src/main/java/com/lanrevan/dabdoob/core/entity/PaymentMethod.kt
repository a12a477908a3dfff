/*
 * Wraps the list of PaymentType entries received as one model.
 */
package com.lanrevan.dabdoob.core.entity

data class PaymentMethod(
    val items: List<PaymentType>
):CoreReceivedModel
