/*
 * Gson model of one brand entry, mapped into the core UiBrand entity. BrandList holds these
 * entries next to the page's pagination state.
 */
package com.lanrevan.dabdoob.network.model.response.brand

import com.lanrevan.dabdoob.core.entity.Media
import com.lanrevan.dabdoob.core.entity.UiBrand
import com.lanrevan.dabdoob.network.model.base.MappableDTO
import com.google.gson.annotations.SerializedName

data class Brand(
    @SerializedName("id") val id: Int,
    @SerializedName("name") val name: String,
    @SerializedName("slug") val slug: String,
    @SerializedName("media") val media: Media
)  : MappableDTO<UiBrand> {

    /**
     * Only media.url reaches UiBrand as brandImage, so any other Media fields are dropped here.
     */
    override fun map(): UiBrand =
        UiBrand(
            brandId = id,
            brandName = name,
            brandImage = media.url,
            slug= slug
        )
}
