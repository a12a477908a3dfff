/*
 * Holds a filter description read with Gson, whose snake_case keys are bound by SerializedName,
 * and maps it to the core FilterData.
 */
package com.lanrevan.dabdoob.network.model.dto

import com.lanrevan.dabdoob.core.entity.FilterData
import com.lanrevan.dabdoob.network.model.base.MappableDTO
import com.lanrevan.dabdoob.network.model.body.Range
import com.google.gson.annotations.SerializedName

data class FilterDataDTO(
    val items: List<FilterItemDTO>?,
    val key: String?,
    val slug: String?,
    val title: String?,
    @SerializedName("all_title")
    val allTitle: String?,
    @SerializedName("operation_type")
    val operationType: String?,
    @SerializedName("items_operation")
    val itemsOperation: String?,
    val range: Range?,
    val type: String?
) : MappableDTO<FilterData> {
    override fun map(): FilterData {
        // Fields are copied unchanged, including range; items are mapped one by one through
        // FilterItemDTO.map, and a null list stays null rather than becoming empty.
        return FilterData(
            items = items?.map { it.map() },
            key = key,
            slug = slug,
            title = title,
            allTitle = allTitle,
            operationType = operationType,
            itemsOperation = itemsOperation,
            range= range,
            type= type
        )
    }
}
