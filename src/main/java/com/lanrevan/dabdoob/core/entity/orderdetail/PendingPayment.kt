/*
 * Pairs a time string with a list of PaymentMethod entries, held by OrderDetail only as a nullable
 * field.
 */
package com.lanrevan.dabdoob.core.entity.orderdetail

import com.lanrevan.dabdoob.core.entity.CoreReceivedModel
import com.lanrevan.dabdoob.core.entity.checkout.PaymentMethod

data class PendingPayment(
    val time: String,
    val methods: List<PaymentMethod>
): CoreReceivedModel
