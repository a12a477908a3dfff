/*
 * Holds one filter option's title, numeric value and optional slug, and copies them into a core
 * FilterItem when FilterDataDTO maps its items.
 */
package com.lanrevan.dabdoob.network.model.dto

import com.lanrevan.dabdoob.core.entity.FilterItem
import com.lanrevan.dabdoob.network.model.base.MappableDTO

data class FilterItemDTO(
    val title: String,
    val value: Int,
    val slug: String?
) : MappableDTO<FilterItem> {
    override fun map(): FilterItem {
        return FilterItem(
            title = title,
            value = value,
            slug = slug
        )
    }
}
