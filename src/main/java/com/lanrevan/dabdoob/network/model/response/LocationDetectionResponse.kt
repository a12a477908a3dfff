/*
 * Maps a detected country and area into a DetectedCountryAndArea, each through its own map().
 */
package com.lanrevan.dabdoob.network.model.response

import com.lanrevan.dabdoob.core.entity.DetectedCountryAndArea
import com.lanrevan.dabdoob.network.model.base.MappableDTO
import com.lanrevan.dabdoob.network.model.dto.AreaItemDTO
import com.google.gson.annotations.SerializedName

/**
 * The keys "area" and "country" bind through SerializedName, and the result holds only the mapped
 * values, not these DTOs.
 */
data class LocationDetectionResponse(
    @SerializedName("area")
    val area: AreaItemDTO?,
    @SerializedName("country")
    val country: CountryResponse?,
) : MappableDTO<DetectedCountryAndArea> {
    /**
     * Either field may be null independently.
     */
    override fun map() = DetectedCountryAndArea(
        country = country?.map(),
        area = area?.map()
    )
}
