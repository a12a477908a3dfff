/*
 * Carries a latitude and longitude pair and copies both unchanged into the core Center.
 */
package com.lanrevan.dabdoob.network.model.dto

import com.lanrevan.dabdoob.core.entity.Center
import com.lanrevan.dabdoob.network.model.base.MappableDTO

data class CenterDTO(
    val lat: Double,
    val lng: Double
): MappableDTO<Center> {
    override fun map(): Center = Center(
        lat = lat,
        lng = lng
    )
}
