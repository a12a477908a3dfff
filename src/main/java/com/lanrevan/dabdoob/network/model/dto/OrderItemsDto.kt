/*
 * Converts an ordered line from the response into core OrderItems, delegating gift card, image and
 * price to their own mappers.
 */
package com.lanrevan.dabdoob.network.model.dto

import com.lanrevan.dabdoob.core.entity.OrderItems
import com.lanrevan.dabdoob.network.model.base.MappableDTO
import com.lanrevan.dabdoob.network.model.response.MediaResponse

data class OrderItemsDto(
    val giftCard: GiftCardDtos?,
    val giftWrap: String?,
    val image: MediaResponse,
    val price: PriceDTO,
    val productName: String,
    val skuId: String,
    val qty: Int

):MappableDTO<OrderItems>{
    /**
     * The arguments are positional, so they must follow the OrderItems constructor order, and a
     * missing gift card stays null.
     */
    override fun map() = OrderItems(
        giftCard?.map(),
        giftWrap,
        image.map(),
        price.map(),
        productName,
        skuId,
        qty
    )
}
