package com.lanrevan.dabdoob.network.model.dto

import com.lanrevan.dabdoob.core.entity.Pagination
import com.lanrevan.dabdoob.network.model.base.MappableDTO
import com.google.gson.annotations.SerializedName as JsonFieldName

/**
 * The JsonFieldName annotations bind more_items and total_items, so renaming these properties
 * keeps the wire keys.
 */
data class PaginationDto(
    @JsonFieldName("more_items") val isMoreItem: Boolean,
    val cursor: String?,
    @JsonFieldName("total_items") val totalItems: Int
) : MappableDTO<Pagination> {
    override fun map() = Pagination(
        isMoreItem = isMoreItem,
        cursor = cursor,
        totalItems = totalItems
    )
}
