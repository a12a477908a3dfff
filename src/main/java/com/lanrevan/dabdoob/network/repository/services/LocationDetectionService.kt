/*
 * Retrofit endpoint that posts a detected location to area/locate and decodes the lookup result.
 * AreaAndCountryService declares the same path with a different body type and response type.
 */
package com.lanrevan.dabdoob.network.repository.services

import com.lanrevan.dabdoob.network.model.base.Result
import com.lanrevan.dabdoob.network.model.body.DetectedLocation
import com.lanrevan.dabdoob.network.model.response.LocationDetectionResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface LocationDetectionService {
    @POST("area/locate")
    suspend fun getUserCountry(
        @Body detectedLocation: DetectedLocation
    ): Response<Result<LocationDetectionResponse>>
}
