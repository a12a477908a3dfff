/*
 * Retrofit endpoints that read and update the notification subscription status on the same
 * notify/subscribe/status path, with GET to read and POST to write. The update posts an
 * UpdateSubscription body and gets back a plain String payload.
 */
package com.lanrevan.dabdoob.network.repository.services

import com.lanrevan.dabdoob.network.model.base.Result
import com.lanrevan.dabdoob.network.model.response.subscription.Subscription
import com.lanrevan.dabdoob.network.model.response.subscription.UpdateSubscription
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface SubscriptionService {
    @GET("notify/subscribe/status")
    suspend fun getSubscriptionStatus(): Response<Result<Subscription>>

    @POST("notify/subscribe/status")
    suspend fun updateSubscriptionStatus(@Body updateBody: UpdateSubscription): Response<Result<String>>
}
