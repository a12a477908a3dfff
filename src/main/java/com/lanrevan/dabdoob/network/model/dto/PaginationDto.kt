package com.lanrevan.dabdoob.network.model.dto

import com.lanrevan.dabdoob.core.entity.Pagination
import com.lanrevan.dabdoob.network.model.base.MappableDTO
import com.google.gson.annotations.SerializedName

/**
 * The SerializedName annotations bind more_items and total_items, so renaming these properties
 * keeps the wire keys.
 */
data class PaginationDto(
    @SerializedName("more_items") val isMoreItem: Boolean,
    val cursor: String?,
    @SerializedName("total_items") val totalItems: Int
) : MappableDTO<Pagination> {
    override fun map() = Pagination(
        isMoreItem = isMoreItem,
        cursor = cursor,
        totalItems = totalItems
    )
}
