/*
 * Maps one SKU payload to a SkuItem by calling map on each media, on the price and, when present,
 * on the notice and the video.
 */
package com.lanrevan.dabdoob.network.model.dto

import com.lanrevan.dabdoob.core.entity.SkuItem
import com.lanrevan.dabdoob.network.model.base.MappableDTO
import com.lanrevan.dabdoob.network.model.response.MediaResponse
import com.google.gson.annotations.SerializedName

data class SkuItemDto(
    val id: String,
    val name: String,
    val slug: String,
    val medias: List<MediaResponse>,
    val price: PriceDTO,
    val published: Int,
    @SerializedName("buy_limit")
    val buyLimit: Int,
    val notice: NoticeDto?,
    @SerializedName("will_notify")
    val willNotify: Boolean?,
    @SerializedName("video")
    val skuVideo: SkuVideoResponse?

) : MappableDTO<SkuItem> {
    override fun map(): SkuItem {
        // Arguments are positional, so their order must match SkuItem's constructor, with slug
        // before name. A missing willNotify becomes false, while a null notice or video stays
        // null.
        return SkuItem(
            id,
            slug,
            medias.map { it.map() },
            price.map(),
            published,
            notice?.map(),
            willNotify ?: false,
            buyLimit,
            name,
            skuVideo?.map()
        )
    }
}
