/*
 * Holds a gift card's sender, recipient and message, each optional and defaulting to null, and
 * maps them to GiftCard.
 */
package com.lanrevan.dabdoob.network.model.dto

import com.lanrevan.dabdoob.core.entity.GiftCard
import com.lanrevan.dabdoob.network.model.base.MappableDTO
import com.google.gson.annotations.SerializedName

data class GiftCardDTO(
    @SerializedName("from")
    var from: String? = null,
    @SerializedName("to")
    var to: String? = null,
    @SerializedName("message")
    var message: String? = null
) : MappableDTO<GiftCard> {
    override fun map(): GiftCard {
        // Passed by position as from, message, to, so this order must match GiftCard's parameter
        // order.
        return GiftCard(from, message, to)
    }
}
