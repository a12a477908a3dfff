/*
 * Declares the suspending contract that sends a DetectedLocation and returns the country lookup as
 * a Result.
 */
package com.lanrevan.dabdoob.network.repository.repo.locationDetection

import app.common.LoadingCallback
import com.lanrevan.dabdoob.network.model.body.DetectedLocation
import com.lanrevan.dabdoob.network.model.response.LocationDetectionResponse

interface LocationDetectionRepository {
    /**
     * Result is written fully qualified because it is not imported, so this is the model's Result,
     * not kotlin.Result.
     */
    suspend fun getUserCountry(statusRequest: LoadingCallback, detectedLocation: DetectedLocation): com.lanrevan.dabdoob.network.model.base.Result<LocationDetectionResponse>
}
