/*
 * Reads a cart SKU and maps it to CartSku by calling map on each media entry, on the price and on
 * the nested CartProductDto, so one call turns the whole tree into core entities.
 */
package com.lanrevan.dabdoob.network.model.dto

import com.lanrevan.dabdoob.core.entity.CartSku
import com.lanrevan.dabdoob.network.model.base.MappableDTO
import com.lanrevan.dabdoob.network.model.response.MediaResponse
import com.google.gson.annotations.SerializedName

data class CartSkuDto(
    val id: String,
    val medias: List<MediaResponse>,
    val price: PriceDTO,

    @field:SerializedName("buy_limit")
    val buyLimit: Int,

    val name: String,
    val slug: String?,
    val product: CartProductDto
): MappableDTO<CartSku> {
    /**
     * An empty medias list maps to an empty media list.
     */
    override fun map(): CartSku = CartSku(
        id = id,
        media = medias.map { it.map() },
        price = price.map(),
        buyLimit = buyLimit,
        name = name,
        slug = slug,
        product = product.map()
    )

}
