/*
 * Implements device authentication by sending the request DTO to AuthService.postAuth inside the
 * inherited safeApiCall wrapper, which also receives the caller's loading callback.
 */
package com.lanrevan.dabdoob.network.repository.repo.auth

import app.common.LoadingCallback
import com.lanrevan.dabdoob.network.model.base.Result
import com.lanrevan.dabdoob.network.model.body.deviceAuth.DeviceAuthRequestDTO
import com.lanrevan.dabdoob.network.model.response.DeviceAuthResponse
import com.lanrevan.dabdoob.network.repository.BaseRepository
import com.lanrevan.dabdoob.network.repository.services.AuthService
import kotlinx.coroutines.CoroutineDispatcher
import app.dispatch.DispatcherProvider

/**
 * defaultDispatcher falls back to DispatcherProvider.defaultDispatcher() when none is passed.
 */
class AuthRepositoryImpl(
    private val apiService: AuthService,
    val defaultDispatcher: CoroutineDispatcher = DispatcherProvider.defaultDispatcher()
) : BaseRepository(), AuthRepository {

    override suspend fun deviceAuth(statusRequest: LoadingCallback, loginDTO: DeviceAuthRequestDTO): Result<DeviceAuthResponse> {
        // The service call goes in as a lambda, so safeApiCall controls when it runs, and its
        // Result is returned as is.
        return safeApiCall(
            loadingCallback = statusRequest
        ) { apiService.postAuth(loginDTO) }
    }

}
