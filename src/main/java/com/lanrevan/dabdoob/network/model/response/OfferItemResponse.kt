package com.lanrevan.dabdoob.network.model.response

import com.lanrevan.dabdoob.core.entity.Media
import com.lanrevan.dabdoob.core.entity.OfferItem
import com.lanrevan.dabdoob.network.model.base.MappableDTO
import com.google.gson.annotations.SerializedName as JsonFieldName

/**
 * Only title, media and slug may be null; the other fields are required. Media is already a core
 * entity, so it is passed through unmapped.
 */
data class OfferItemResponse(
    @JsonFieldName("id") val id: Int,
    @JsonFieldName("title") val title: String?,
    @JsonFieldName("body")val body : String,
    @JsonFieldName("date")val date: String,
    @JsonFieldName("is_seen")val isSeen: Boolean,
    @JsonFieldName("media")val media: Media?,
    @JsonFieldName("coupon_code")val coupon_code: String,
    @JsonFieldName("status")val status: String,
    @JsonFieldName("slug")val slug: String?
) : MappableDTO<OfferItem> {
    /**
     * The coupon_code JSON field becomes couponCode on the core OfferItem.
     */
    override fun map(): OfferItem {
        return OfferItem(
            id = id,
            title=title,
            body = body,
            date = date,
            isSeen = isSeen,
            couponCode = coupon_code,
            status = status,
            media = media,
            slug = slug
        )
    }
}
