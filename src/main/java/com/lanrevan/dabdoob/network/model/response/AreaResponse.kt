/*
 * Wraps the list of area DTOs from the network and maps each one into the core Areas entity.
 */
package com.lanrevan.dabdoob.network.model.response

import com.lanrevan.dabdoob.core.entity.Areas
import com.lanrevan.dabdoob.network.model.base.MappableDTO
import com.lanrevan.dabdoob.network.model.dto.AreaItemDTO

data class AreaResponse(
    val items: List<AreaItemDTO>
):MappableDTO<Areas> {
    override fun map(): Areas = Areas(items.map { it.map() })
}
