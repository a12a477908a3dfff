/*
 * Maps a price block from the network into the core Price, binding old_price and raw_price to
 * their properties through SerializedName.
 */
package com.lanrevan.dabdoob.network.model.dto

import com.lanrevan.dabdoob.core.entity.Price
import com.lanrevan.dabdoob.network.model.base.MappableDTO
import com.google.gson.annotations.SerializedName

data class PriceDTO(
    @SerializedName("old_price") val oldPrice: String?,
    val price: String?,
    val badge: BadgeDto?,
    val vat: Boolean?,
    @SerializedName("raw_price") val rawPrice: Float?
) : MappableDTO<Price> {
    /**
     * All fields may be null, nulls pass through unchanged, and the badge is mapped only when one
     * is present.
     */
    override fun map(): Price {
        return Price(
            oldPrice = oldPrice,
            price = price,
            badge = badge?.map(),
            vat = vat,
            rawPrice = rawPrice
        )
    }
}
