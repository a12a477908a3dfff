package com.lanrevan.dabdoob.network.model.body

import com.google.gson.annotations.SerializedName as JsonFieldName

/**
 * Only radius is nullable; the strictbounds key is lower-case, unlike the strictBounds property.
 */
data class SearchPlaceBody(
    @JsonFieldName("search") val search: String,
    @JsonFieldName("location") val location: String,
    @JsonFieldName("radius") val radius: Int?,
    @JsonFieldName("strictbounds") val strictBounds: Boolean,
)
