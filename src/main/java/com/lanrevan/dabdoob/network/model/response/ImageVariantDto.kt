/*
 * Carries one image variant's URL and width and copies both unchanged into an ImageVariant.
 */
package com.lanrevan.dabdoob.network.model.response

import com.lanrevan.dabdoob.core.entity.ImageVariant
import com.lanrevan.dabdoob.network.model.base.MappableDTO
import com.google.gson.annotations.SerializedName

data class ImageVariantDto(
    @SerializedName("url")
    val url: String,
    @SerializedName("width")
    val width: Int
) : MappableDTO<ImageVariant> {
    /**
     * Width is passed as received, unvalidated.
     */
    override fun map(): ImageVariant = ImageVariant(
        url = url, width = width
    )
}
