/*
 * Converts a filter-and-sort payload into a FilterSort, mapping each entry through its own map()
 * in order.
 */
package com.lanrevan.dabdoob.network.model.response

import com.lanrevan.dabdoob.core.entity.FilterSort
import com.lanrevan.dabdoob.network.model.base.MappableDTO
import com.lanrevan.dabdoob.network.model.dto.FilterDataDTO
import com.google.gson.annotations.SerializedName

data class DynamicFilterResponse(
    @SerializedName("sort")
    var sort: List<SortResponse>,
    @SerializedName("filters")
    var filters: List<FilterDataDTO>
): MappableDTO<FilterSort> {
    /**
     * The JSON key "sort" feeds sorts, and an empty array yields an empty list.
     */
    override fun map(): FilterSort {
        return FilterSort(
            filters = filters.map { it.map() },
            sorts = sort.map { it.map() }
        )
    }
}
