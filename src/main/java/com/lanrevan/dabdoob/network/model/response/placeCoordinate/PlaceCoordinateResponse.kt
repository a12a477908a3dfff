package com.lanrevan.dabdoob.network.model.response.placeCoordinate

import com.lanrevan.dabdoob.network.model.dto.LocationDto
import com.google.gson.annotations.SerializedName as JsonFieldName

/**
 * Wraps a single location object under the JSON key "location".
 */
data class PlaceCoordinateResponse(
    @JsonFieldName("location") val location: LocationDto
)
