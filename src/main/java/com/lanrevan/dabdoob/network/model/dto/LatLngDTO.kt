/*
 * Copies a latitude/longitude pair into the core LatLng, and named arguments keep each value in
 * its own field.
 */
package com.lanrevan.dabdoob.network.model.dto

import com.lanrevan.dabdoob.core.entity.LatLng
import com.lanrevan.dabdoob.network.model.base.MappableDTO

data class LatLngDTO(
    val lat: Double,
    val lng: Double
):MappableDTO<LatLng>{
    override fun map(): LatLng {
        return LatLng(
           lng = lng,
            lat = lat
        )
    }
}
