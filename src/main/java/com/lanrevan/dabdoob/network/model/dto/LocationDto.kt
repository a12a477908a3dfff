/*
 * Copies network coordinates into the core Location, matching lat and lng by name and passing them
 * through unchanged.
 */
package com.lanrevan.dabdoob.network.model.dto

import com.lanrevan.dabdoob.core.entity.Location
import com.lanrevan.dabdoob.network.model.base.MappableDTO

data class LocationDto(

    val lat: Double,
    val lng: Double
):MappableDTO<Location>{
    override fun map(): Location = Location (
        lng = lng,
        lat = lat
    )
}
