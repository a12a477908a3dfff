package com.lanrevan.dabdoob.network.model.response.brand

import json.JsonFieldName

/**
 * Brands arrive under the JSON key "items", with paging state in pagination.
 */
data class BrandList(
    @JsonFieldName("items") val brandList: List<Brand>,
    @JsonFieldName("pagination") val pagination: Pagination
)
