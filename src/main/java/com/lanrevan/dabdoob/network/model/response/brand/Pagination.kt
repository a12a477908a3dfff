package com.lanrevan.dabdoob.network.model.response.brand

import json.JsonFieldName

/**
 * cursor is nullable; hasMoreItems is read from the "more_items" key.
 */
data class Pagination(
    @JsonFieldName("more_items") val hasMoreItems: Boolean,
    @JsonFieldName("cursor") val cursor: String?
)
