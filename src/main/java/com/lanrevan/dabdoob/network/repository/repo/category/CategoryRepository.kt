/*
 * Contract for loading every category from the remote service, reported through a loading callback
 * and wrapped in Result.
 */
package com.lanrevan.dabdoob.network.repository.repo.category

import app.common.LoadingCallback
import com.lanrevan.dabdoob.network.model.base.Result
import com.lanrevan.dabdoob.network.model.response.CategoriesResponse

interface CategoryRepository {

    /**
     * From Remote
     * Fetches all categories
     */
    suspend fun getAllCategories(statusRequest: LoadingCallback): Result<CategoriesResponse>

}
