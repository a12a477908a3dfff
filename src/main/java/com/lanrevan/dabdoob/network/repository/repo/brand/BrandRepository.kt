package com.lanrevan.dabdoob.network.repository.repo.brand

import app.common.LoadingCallback
import com.lanrevan.dabdoob.network.model.base.Result
import com.lanrevan.dabdoob.network.model.response.brand.BrandList

/**
 * Brands come back a page at a time, and cursor marks where the requested page starts.
 */
interface BrandRepository {

    /**
     * From Remote
     * Fetches the brand list starting at [cursor]
     */
    suspend fun getBrandList(statusRequest: LoadingCallback, cursor: String): Result<BrandList>
}
