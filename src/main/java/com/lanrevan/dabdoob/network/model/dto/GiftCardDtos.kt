/*
 * Maps a gift card with required sender, message and recipient into the core GiftCard, passing
 * each by name.
 */
package com.lanrevan.dabdoob.network.model.dto

import com.lanrevan.dabdoob.core.entity.GiftCard
import com.lanrevan.dabdoob.network.model.base.MappableDTO

data class GiftCardDtos(
    val from: String,
    val message: String,
    val to: String
) : MappableDTO<GiftCard> {
    override fun map(): GiftCard {
        return GiftCard(from= from, message = message, to= to)
    }
}
