/*
 * Copies a problem record for an item into the core ProblemsItem unchanged: id and type are
 * required, while wrapping, request and available may be null.
 */
package com.lanrevan.dabdoob.network.model.dto

import com.lanrevan.dabdoob.core.entity.ProblemsItem
import com.lanrevan.dabdoob.network.model.base.MappableDTO

data class ProblemsItemDTO(
    val id: Int,
    val type: String,
    val wrapping: Int?,
    val request: Int?,
    val available: Int?
) : MappableDTO<ProblemsItem> {
    override fun map(): ProblemsItem {
        return ProblemsItem(
            id = id,
            type = type,
            wrapping = wrapping,
            request = request,
            available = available
        )
    }
}
