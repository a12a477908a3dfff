/*
 * Holds one offer as read from JSON under the snake_case keys below and turns it into the core
 * OfferItem through map(), copying each field unchanged; coupon_code becomes couponCode.
 */
package com.lanrevan.dabdoob.network.model.response

import com.lanrevan.dabdoob.core.entity.Media
import com.lanrevan.dabdoob.core.entity.OfferItem
import com.lanrevan.dabdoob.network.model.base.MappableDTO
import com.google.gson.annotations.SerializedName

data class OfferItemResponse(
    @SerializedName("id") val id: Int,
    @SerializedName("title") val title: String?,
    @SerializedName("body")val body : String,
    @SerializedName("date")val date: String,
    @SerializedName("is_seen")val isSeen: Boolean,
    @SerializedName("media")val media: Media?,
    @SerializedName("coupon_code")val coupon_code: String,
    @SerializedName("status")val status: String,
    @SerializedName("slug")val slug: String?
) : MappableDTO<OfferItem> {
    /**
     * Named arguments keep values matched even if OfferItem's parameter order changes; a null
     * title, media or slug passes through as null.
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
