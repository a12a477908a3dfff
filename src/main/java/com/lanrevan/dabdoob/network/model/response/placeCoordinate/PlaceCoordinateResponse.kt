/*
 * Gson model of a place-coordinate response that keeps only the "location" object and ignores any
 * other JSON fields.
 */
package com.lanrevan.dabdoob.network.model.response.placeCoordinate

import com.lanrevan.dabdoob.network.model.dto.LocationDto
import com.google.gson.annotations.SerializedName

data class PlaceCoordinateResponse(
    @SerializedName("location") val location: LocationDto
)
