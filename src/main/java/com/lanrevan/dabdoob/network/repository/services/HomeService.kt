/*
 * Retrofit endpoint that loads the home page payload with a GET on homepage that takes no
 * parameters, wrapped in the Result envelope.
 */
package com.lanrevan.dabdoob.network.repository.services

import com.lanrevan.dabdoob.network.model.base.Result
import com.lanrevan.dabdoob.network.model.response.HomePageResponse
import retrofit2.Response
import retrofit2.http.GET

interface HomeService {
    @GET("homepage")
    suspend fun getHomePage():Response<Result< HomePageResponse>>
}
