package com.lanrevan.dabdoob.network.model.dto

import com.lanrevan.dabdoob.core.entity.GiftCard
import com.lanrevan.dabdoob.network.model.base.MappableDTO
import com.google.gson.annotations.SerializedName as JsonFieldName

data class GiftCardDTO(
    @JsonFieldName("from")
    var from: String? = null,
    @JsonFieldName("to")
    var to: String? = null,
    @JsonFieldName("message")
    var message: String? = null
) : MappableDTO<GiftCard> {
    override fun map(): GiftCard {
        // Arguments go positionally as from, message, to, unlike the field order here; keep both
        // aligned.
        return GiftCard(from, message, to)
    }
}
