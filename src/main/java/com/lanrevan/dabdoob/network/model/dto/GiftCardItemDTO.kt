/*
 * Holds a bought gift card's amount, id, image, code and redemption state and converts it to a
 * core GiftCardItem.
 */
package com.lanrevan.dabdoob.network.model.dto

import com.lanrevan.dabdoob.core.entity.GiftCardItem
import com.lanrevan.dabdoob.network.model.base.MappableDTO
import com.lanrevan.dabdoob.network.model.response.MediaResponse

data class GiftCardItemDTO(
    val amount: Int,
    val id: Int,
    val image: MediaResponse,
    val code: String?,
    val purchased: String?,
    val redeemed: RedeemedDTO?,
    val used: Boolean?
): MappableDTO<GiftCardItem> {
    override fun map(): GiftCardItem {
        // The image is required and always mapped, while redeemed is mapped only when present and
        // otherwise stays null.
        return GiftCardItem(
            amount = amount,
            id = id,
            image = image.map(),
            code = code,
            purchased = purchased,
            redeemed = redeemed?.map(),
            used = used
        )
    }

}
