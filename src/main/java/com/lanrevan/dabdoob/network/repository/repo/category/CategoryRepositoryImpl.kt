/*
 * Loads all categories by running CategoryService.getAllCategories inside the inherited
 * safeApiCall wrapper, handing it the caller's loading callback.
 */
package com.lanrevan.dabdoob.network.repository.repo.category

import app.common.LoadingCallback
import com.lanrevan.dabdoob.network.model.base.Result
import com.lanrevan.dabdoob.network.model.response.CategoriesResponse
import com.lanrevan.dabdoob.network.repository.BaseRepository
import com.lanrevan.dabdoob.network.repository.services.CategoryService
import kotlinx.coroutines.CoroutineDispatcher
import app.dispatch.DispatcherProvider

/**
 * defaultDispatcher defaults to DispatcherProvider.defaultDispatcher() when not passed in.
 */
class CategoryRepositoryImpl(
    private val apiService: CategoryService,
    val defaultDispatcher: CoroutineDispatcher = DispatcherProvider.defaultDispatcher()
) : BaseRepository(), CategoryRepository {

    override suspend fun getAllCategories(statusRequest: LoadingCallback): Result<CategoriesResponse> {
        // The request takes no arguments; safeApiCall gets the call as a lambda, and its Result is
        // returned unchanged.
        return safeApiCall(
            loadingCallback =  statusRequest,
        ) { apiService.getAllCategories() }
    }
}
