/*
 * Maps a secondary filter payload to the SeconderyFilter entity. Its items are already entity
 * objects, so they are passed on with no per-item map call.
 */
package com.lanrevan.dabdoob.network.model.dto

import com.lanrevan.dabdoob.core.entity.SeconderyFilter
import com.lanrevan.dabdoob.core.entity.SeconderyFilterItem
import com.lanrevan.dabdoob.network.model.base.MappableDTO

data class SeconderyFilterDTO(
    val all: String,
    val color: String,
    val items: List<SeconderyFilterItem>
) : MappableDTO<SeconderyFilter> {
    override fun map() = SeconderyFilter(all, color, items)
}
