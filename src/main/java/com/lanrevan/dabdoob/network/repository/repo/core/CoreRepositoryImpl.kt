/*
 * Implements the sync contract by handing the CoreService call to safeApiCall, inherited from
 * BaseRepository, so the response reaches callers as a Result.
 */
package com.lanrevan.dabdoob.network.repository.repo.core

import app.common.LoadingCallback
import com.lanrevan.dabdoob.network.model.base.Result
import com.lanrevan.dabdoob.network.model.response.SyncResponse
import com.lanrevan.dabdoob.network.repository.BaseRepository
import com.lanrevan.dabdoob.network.repository.services.CoreService
import kotlinx.coroutines.CoroutineDispatcher
import app.dispatch.DispatcherProvider

class CoreRepositoryImpl(
    private val apiService: CoreService,
    val defaultDispatcher: CoroutineDispatcher = DispatcherProvider.defaultDispatcher()
) : BaseRepository(), CoreRepository {

    override suspend fun getSync(statusRequest: LoadingCallback): Result<SyncResponse> {
        // The caller's LoadingCallback is passed through unchanged, and the service call is given
        // to safeApiCall as its block rather than being called here directly.
        return safeApiCall(
            loadingCallback = statusRequest,
        ) {
            apiService.getSync()
        }
    }

}
