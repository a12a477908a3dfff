/*
 * Turns a search response into a Search entity by mapping each ItemDto through its own map(),
 * keeping list order.
 */
package com.lanrevan.dabdoob.network.model.response

import com.lanrevan.dabdoob.core.entity.search.Search
import com.lanrevan.dabdoob.network.model.base.MappableDTO
import com.lanrevan.dabdoob.network.model.dto.ItemDto

data class SearchResponse(
    val items: List<ItemDto>
) : MappableDTO<Search> {
    override fun map(): Search {
        return Search(
            items = items.map { it.map() }
        )
    }
}
