/*
 * Turns a parsed item payload into the core Item, delegating header, items and e to their own map
 * calls.
 */
package com.lanrevan.dabdoob.network.model.dto

import com.lanrevan.dabdoob.core.entity.Entity
import com.lanrevan.dabdoob.core.entity.Item
import com.lanrevan.dabdoob.network.model.base.MappableDTO

data class ItemDto(
    val header: HeaderDto?,
    val items: List<HomeItemDto>,
    val layout: String,
    val type: String?,
    val entity: Entity?,
    val e: EDTO?

): MappableDTO<Item> {
    override fun map(): Item {

        return Item(
            header = header?.map(),
            items = items.map { it.map() }.toMutableList(),
            layout = layout,
            type = type,
            entity = entity,
            e = e?.map()
        )
    }
}
