/*
 * Converts a cart line item received from the network into the core Item entity, and maps its
 * nested gift and sku objects along the way.
 */
package com.lanrevan.dabdoob.network.model.dto.checkout

import com.lanrevan.dabdoob.core.entity.checkout.Item
import com.lanrevan.dabdoob.network.model.base.MappableDTO
import com.lanrevan.dabdoob.network.model.dto.CartSkuDto
import com.lanrevan.dabdoob.network.model.dto.GiftDTO

data class ItemDto(
    val count: Int,
    val gift: List<GiftDTO>,
    val id: String,
    val sku: CartSkuDto,
    val returned: Int
) : MappableDTO<Item> {
    /**
     * An empty gift list maps to an empty list.
     */
    override fun map() = Item(
        count, gift.map { it.map() }, id,
        sku.map(), returned
    )

}
