/*
 * Converts a pending payment, a time string plus its payment methods, into the core PendingPayment
 * entity.
 */
package com.lanrevan.dabdoob.network.model.dto.order_detail

import com.lanrevan.dabdoob.core.entity.orderdetail.PendingPayment
import com.lanrevan.dabdoob.network.model.base.MappableDTO
import com.lanrevan.dabdoob.network.model.dto.checkout.PaymentMethodDTO

data class PendingPaymentDto(
    val time: String,
    val methods: List<PaymentMethodDTO>
): MappableDTO<PendingPayment> {
    override fun map(): PendingPayment {
        // Each PaymentMethodDTO maps itself in list order, so an empty list gives an empty list.
        return PendingPayment(time, methods.map { it.map() })
    }
}
