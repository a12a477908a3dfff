/*
 * Serves brand list pages by passing the cursor straight to BrandService inside the shared
 * safeApiCall wrapper, along with the caller's loading callback.
 */
package com.lanrevan.dabdoob.network.repository.repo.brand

import app.common.LoadingCallback
import com.lanrevan.dabdoob.network.model.base.Result
import com.lanrevan.dabdoob.network.model.response.brand.BrandList
import com.lanrevan.dabdoob.network.repository.BaseRepository
import com.lanrevan.dabdoob.network.repository.services.BrandService

class BrandRepositoryImpl(
    private val apiService: BrandService
) : BaseRepository(), BrandRepository {
    override suspend fun getBrandList(
        statusRequest: LoadingCallback,
        cursor: String
    ): Result<BrandList> {
        // The cursor is forwarded unchanged, and no paging state is kept here.
        return safeApiCall(
            loadingCallback =  statusRequest,
        ) { apiService.getBrandList(cursor) }
    }
}
