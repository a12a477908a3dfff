/*
 * Wraps the tab DTOs from a response and maps each one, in order, into the core Tabs entity; an
 * empty list gives Tabs with no items.
 */
package com.lanrevan.dabdoob.network.model.response

import com.lanrevan.dabdoob.core.entity.Tabs
import com.lanrevan.dabdoob.network.model.base.MappableDTO
import com.lanrevan.dabdoob.network.model.dto.TabsDto

data class TabsResponse(
    val items: List<TabsDto>
) : MappableDTO<Tabs> {

    override fun map(): Tabs {
        return Tabs(
            items.map { item ->
                item.map()
            }
        )
    }
}
