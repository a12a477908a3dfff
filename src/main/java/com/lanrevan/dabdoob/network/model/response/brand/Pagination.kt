package com.lanrevan.dabdoob.network.model.response.brand

import com.google.gson.annotations.SerializedName as JsonFieldName

/**
 * cursor is nullable; hasMoreItems is read from the "more_items" key.
 */
data class Pagination(
    @JsonFieldName("more_items") val hasMoreItems: Boolean,
    @JsonFieldName("cursor") val cursor: String?
)
