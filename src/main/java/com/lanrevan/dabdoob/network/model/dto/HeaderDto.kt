/*
 * Converts a header's name and its more entry into the core Header entity.
 */
package com.lanrevan.dabdoob.network.model.dto

import com.lanrevan.dabdoob.core.entity.Header
import com.lanrevan.dabdoob.network.model.base.MappableDTO

data class HeaderDto(
    var name: String?,
    val more: SeeAllDto?
) : MappableDTO<Header> {
    /**
     * A null more stays null in the Header instead of being mapped.
     */
    override fun map() =
        Header(
            name = name,
            more = more?.map()
        )
}
