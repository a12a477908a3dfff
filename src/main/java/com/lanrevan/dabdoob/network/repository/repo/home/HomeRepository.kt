/*
 * Declares the suspending contract for fetching the home page as a Result of HomePageResponse,
 * given a LoadingCallback.
 */
package com.lanrevan.dabdoob.network.repository.repo.home

import app.common.LoadingCallback
import com.lanrevan.dabdoob.network.model.base.Result
import com.lanrevan.dabdoob.network.model.response.HomePageResponse

interface HomeRepository {
    suspend fun getHomePage(statusRequest: LoadingCallback) : Result<HomePageResponse>
}
