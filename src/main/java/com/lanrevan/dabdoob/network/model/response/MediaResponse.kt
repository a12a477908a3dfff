/*
 * Converts a media item into a Media, copying type and URL and mapping each image variant.
 */
package com.lanrevan.dabdoob.network.model.response

import com.lanrevan.dabdoob.core.entity.Media
import com.lanrevan.dabdoob.network.model.base.MappableDTO
import com.google.gson.annotations.SerializedName

data class MediaResponse(
    @SerializedName(value = "type")
    var type: String,
    @SerializedName(value = "url")
    var url: String,
    @SerializedName(value = "variants")
    val variants: List<ImageVariantDto>?
) : MappableDTO<Media> {
    /**
     * A null variants list stays null, while an empty one maps to an empty list.
     */
    override fun map() = Media(
        url = url,
        type = type,
        variants = variants?.map { it.map() }
    )
}
