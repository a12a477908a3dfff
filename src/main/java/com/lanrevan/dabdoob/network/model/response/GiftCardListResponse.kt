/*
 * Converts a gift card page into a GiftCardList by mapping cards, payment methods and pagination
 * through their own map().
 */
package com.lanrevan.dabdoob.network.model.response

import com.lanrevan.dabdoob.core.entity.GiftCardList
import com.lanrevan.dabdoob.network.model.base.MappableDTO
import com.lanrevan.dabdoob.network.model.dto.GiftCardItemDTO
import com.lanrevan.dabdoob.network.model.dto.PaginationDto
import com.lanrevan.dabdoob.network.model.dto.checkout.PaymentMethodDTO

data class GiftCardListResponse(
    val items: List<GiftCardItemDTO>,
    val paymentMethods: List<PaymentMethodDTO>?,
    val pagination: PaginationDto?
) : MappableDTO<GiftCardList> {
    /**
     * Null payment methods or pagination stay null, so null and an empty list remain distinct.
     */
    override fun map() = GiftCardList(
        items = items.map { it.map() },
        paymentMethods = paymentMethods?.map { it.map() },
        pagination = pagination?.map()
    )
}
