/*
 * Retrofit endpoint that fetches the sync payload with a GET on sync that takes no parameters,
 * returned inside the Result envelope.
 */
package com.lanrevan.dabdoob.network.repository.services

import com.lanrevan.dabdoob.network.model.base.Result
import com.lanrevan.dabdoob.network.model.response.SyncResponse
import retrofit2.Response
import retrofit2.http.GET

interface CoreService {
    @GET("sync")
    suspend fun getSync(): Response<Result<SyncResponse>>
}
