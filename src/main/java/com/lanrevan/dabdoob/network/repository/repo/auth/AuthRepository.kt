/*
 * Declares the device-authentication contract: callers pass a loading callback and request DTO,
 * and receive the response wrapped in Result.
 */
package com.lanrevan.dabdoob.network.repository.repo.auth

import app.common.LoadingCallback
import com.lanrevan.dabdoob.network.model.base.Result
import com.lanrevan.dabdoob.network.model.body.deviceAuth.DeviceAuthRequestDTO
import com.lanrevan.dabdoob.network.model.response.DeviceAuthResponse

interface AuthRepository {

    suspend fun deviceAuth(statusRequest: LoadingCallback, loginDTO: DeviceAuthRequestDTO): Result<DeviceAuthResponse>
}
