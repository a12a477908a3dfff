/*
 * Fulfils LocationDetectionRepository by forwarding the DetectedLocation to
 * LocationDetectionService inside the inherited safeApiCall. The caller's LoadingCallback goes
 * along with it, and whatever safeApiCall returns is the Result handed back.
 */
package com.lanrevan.dabdoob.network.repository.repo.locationDetection

import app.common.LoadingCallback
import com.lanrevan.dabdoob.network.model.body.DetectedLocation
import com.lanrevan.dabdoob.network.model.response.LocationDetectionResponse
import com.lanrevan.dabdoob.network.repository.BaseRepository
import com.lanrevan.dabdoob.network.repository.services.LocationDetectionService

class LocationDetectionRepositoryImpl(
    private val apiService: LocationDetectionService
) :BaseRepository(), LocationDetectionRepository {
    override suspend fun getUserCountry(
        statusRequest: LoadingCallback,
        detectedLocation: DetectedLocation
    ): com.lanrevan.dabdoob.network.model.base.Result<LocationDetectionResponse> {
        // The location is captured by the lambda unchanged, so the service receives exactly the
        // object the caller passed.
        return safeApiCall(statusRequest) { apiService.getUserCountry(detectedLocation) }
    }

}
