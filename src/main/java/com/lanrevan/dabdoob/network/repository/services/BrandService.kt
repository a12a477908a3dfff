/*
 * Retrofit endpoint that fetches brands, with the cursor string placed in the brand/{cursor} path
 * segment and URL-encoded by Retrofit.
 */
package com.lanrevan.dabdoob.network.repository.services

import com.lanrevan.dabdoob.network.model.base.Result
import com.lanrevan.dabdoob.network.model.response.brand.BrandList
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path

interface BrandService {
    @GET("brand/{cursor}")
    suspend fun getBrandList(
        @Path("cursor") cursor: String
    ): Response<Result<BrandList>>
}
