/*
 * Builds a GeoLocation, passing the address through unchanged.
 */
package com.lanrevan.dabdoob.network.model.response

import com.lanrevan.dabdoob.core.entity.GeoLocation
import com.lanrevan.dabdoob.network.model.base.MappableDTO
import com.lanrevan.dabdoob.network.model.dto.AreaItemDTO

data class GeoLocationResponse(
    val address: String?,
    val area: AreaItemDTO?
) : MappableDTO<GeoLocation> {
    /**
     * A null area stays null rather than being mapped.
     */
    override fun map() = GeoLocation(
        address = address,
        area = area?.map()
    )
}
