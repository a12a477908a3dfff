package com.lanrevan.dabdoob.network.model.response.brand

import com.google.gson.annotations.SerializedName as JsonFieldName

/**
 * Brands arrive under the JSON key "items", with paging state in pagination.
 */
data class BrandList(
    @JsonFieldName("items") val brandList: List<Brand>,
    @JsonFieldName("pagination") val pagination: Pagination
)
