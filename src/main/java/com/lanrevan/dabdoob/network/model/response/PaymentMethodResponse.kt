/*
 * Converts a response list of payment type DTOs into a PaymentMethod entity by mapping each
 * element through its own map(), keeping order.
 */
package com.lanrevan.dabdoob.network.model.response

import com.lanrevan.dabdoob.core.entity.PaymentMethod
import com.lanrevan.dabdoob.network.model.base.MappableDTO
import com.lanrevan.dabdoob.network.model.dto.PaymentTypeDTO

data class PaymentMethodResponse(
    val items: List<PaymentTypeDTO>
) : MappableDTO<PaymentMethod> {
    override fun map() = PaymentMethod(
        items = items.map {
            it.map()
        }
    )
}
