package com.lanrevan.dabdoob.network.model.dto

import com.lanrevan.dabdoob.core.entity.LocalCart
import com.lanrevan.dabdoob.network.model.base.MappableDTO

data class LocalCartDto(
    val sku: CartSkuDto,
    var count: Int,
    val gift: ArrayList<GiftDTO?>? = null,

) : MappableDTO<LocalCart> {
    /**
     * Null entries inside gift stay null; count is a var, so map copies its value at call time.
     */
    override fun map() = LocalCart(
        sku = this.sku.map(),
        count = this.count,
        // always a fresh list, empty when there are no gifts
        gift = ArrayList(gift?.map { it?.map() } ?: emptyList())
    )
}
