/*
 * Holds the list of wrapping responses received from the network and builds the core Wrappings
 * entity from it.
 */
package com.lanrevan.dabdoob.network.model.dto

import com.lanrevan.dabdoob.core.entity.Wrappings
import com.lanrevan.dabdoob.network.model.base.MappableDTO
import com.lanrevan.dabdoob.network.model.response.WrappingResponse

data class WrappingsDTO(
    val wrappings: List<WrappingResponse>
) : MappableDTO<Wrappings> {

    override fun map(): Wrappings {
        // Each element is converted by its own map in list order; an empty list yields Wrappings
        // over an empty list.
        return Wrappings(wrappings.map { it.map() })
    }
}
