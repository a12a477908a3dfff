/*
 * Maps a home page payload to a HomePage.
 */
package com.lanrevan.dabdoob.network.model.response

import com.lanrevan.dabdoob.core.entity.HomePage
import com.lanrevan.dabdoob.network.model.base.MappableDTO
import com.lanrevan.dabdoob.network.model.dto.EntityDTO
import com.lanrevan.dabdoob.network.model.dto.ItemDto

data class HomePageResponse(
    val items: List<ItemDto>,
    val entity: EntityDTO?,
) : MappableDTO<HomePage> {
    /**
     * toMutableList gives HomePage its own mutable copy, so editing it leaves this DTO's list
     * untouched.
     */
    override fun map() = HomePage(
        items = items.map { it.map() }.toMutableList(),
        entity = entity?.map()
    )
}
