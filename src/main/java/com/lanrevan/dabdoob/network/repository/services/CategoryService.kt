/*
 * Retrofit endpoint that fetches all categories with one GET that takes no parameters, returned
 * inside the Result envelope of a Retrofit Response.
 */
package com.lanrevan.dabdoob.network.repository.services

import com.lanrevan.dabdoob.network.model.base.Result
import com.lanrevan.dabdoob.network.model.response.CategoriesResponse
import retrofit2.Response
import retrofit2.http.GET

interface CategoryService {
    @GET("category")
    suspend fun getAllCategories(): Response<Result<CategoriesResponse>>

}
