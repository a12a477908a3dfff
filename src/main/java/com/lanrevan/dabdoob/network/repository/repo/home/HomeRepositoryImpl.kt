/*
 * Fulfils HomeRepository by handing the HomeService home page request to the inherited safeApiCall
 * together with the caller's LoadingCallback. safeApiCall's return value is what getHomePage
 * returns.
 */
package com.lanrevan.dabdoob.network.repository.repo.home

import app.common.LoadingCallback
import com.lanrevan.dabdoob.network.model.base.Result
import com.lanrevan.dabdoob.network.model.response.HomePageResponse
import com.lanrevan.dabdoob.network.repository.BaseRepository
import com.lanrevan.dabdoob.network.repository.services.HomeService
import kotlinx.coroutines.CoroutineDispatcher
import app.dispatch.DispatcherProvider

class HomeRepositoryImpl(
    private val apiService: HomeService,
    val defaultDispatcher: CoroutineDispatcher = DispatcherProvider.defaultDispatcher(),
) : BaseRepository(), HomeRepository {
    override suspend fun getHomePage(statusRequest: LoadingCallback): Result<HomePageResponse> {
        // The service call is passed as a lambda, so safeApiCall decides when it runs, and the
        // call's result comes back as a Result.
        return safeApiCall(statusRequest) { apiService.getHomePage() }
    }

}
