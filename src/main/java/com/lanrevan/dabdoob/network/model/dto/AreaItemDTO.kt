/*
 * Turns a Gson-parsed area record into an AreasItem through MappableDTO's map; a record may hold
 * nested child areas and a parent area.
 */
package com.lanrevan.dabdoob.network.model.dto

import com.lanrevan.dabdoob.core.entity.AreasItem
import com.lanrevan.dabdoob.network.model.base.MappableDTO
import com.google.gson.annotations.SerializedName

data class AreaItemDTO(
    val id: Int,
    val slug: String?,
    @field:SerializedName("is_child") val isChild: Boolean,
    val items: List<AreaItemDTO>?,
    val name: String,
    val center: CenterDTO?,
    val parent: AreaItemDTO?,
    @field:SerializedName("default_area") val defaultArea: Int?

) : MappableDTO<AreasItem> {
    /**
     * Child items are mapped recursively and a null list stays null; of the parent only its name
     * is kept, so its own items and center are never mapped.
     */
    override fun map(): AreasItem {
        return AreasItem(
            id = id,
            slug = slug,
            isChild = isChild,
            items = items?.let { model -> model.map { it.map() } },
            name = name,
            center = center?.map(),
            parentName = parent?.name,
            defaultArea = defaultArea
        )
    }

}
