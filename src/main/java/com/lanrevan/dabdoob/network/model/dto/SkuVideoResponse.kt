/*
 * Carries one video entry parsed from the network and converts it into the core SkuVideo entity.
 */
package com.lanrevan.dabdoob.network.model.dto

import com.lanrevan.dabdoob.core.entity.SkuVideo
import com.lanrevan.dabdoob.network.model.base.MappableDTO
import com.google.gson.annotations.SerializedName

data class SkuVideoResponse(
    val url: String,
    val type: String,
    val id: Int,
    @field:SerializedName("VCover") val verticalCoverUrl: String,
    @field:SerializedName("HCover") val horizontalCoverUrl: String
) : MappableDTO<SkuVideo> {
    override fun map(): SkuVideo {
        // Arguments are positional, so this order must match the SkuVideo constructor: url, type,
        // id, vertical cover, then horizontal cover.
        return SkuVideo(url, type, id, verticalCoverUrl, horizontalCoverUrl)
    }
}
