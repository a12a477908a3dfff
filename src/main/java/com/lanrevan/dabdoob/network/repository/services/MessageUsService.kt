/*
 * Retrofit endpoint that posts a contact-us message to messageToUs/add. The response payload is
 * left untyped as Any.
 */
package com.lanrevan.dabdoob.network.repository.services

import com.lanrevan.dabdoob.network.model.base.Result
import com.lanrevan.dabdoob.network.model.body.ContactUsBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface MessageUsService {
    @POST("messageToUs/add")
    suspend fun messageToUs(@Body contactUs: ContactUsBody): Response<Result<Any>>

}
