/*
 * Single Retrofit endpoint that posts a device authentication request to device/auth and returns
 * the device auth payload in the Result envelope of a Retrofit Response.
 */
package com.lanrevan.dabdoob.network.repository.services

import com.lanrevan.dabdoob.network.model.base.Result
import com.lanrevan.dabdoob.network.model.body.deviceAuth.DeviceAuthRequestDTO
import com.lanrevan.dabdoob.network.model.response.DeviceAuthResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface AuthService {
    @POST("device/auth")
    suspend fun postAuth(
        @Body deviceAuthRequest: DeviceAuthRequestDTO
    ): Response<Result<DeviceAuthResponse>>
}
