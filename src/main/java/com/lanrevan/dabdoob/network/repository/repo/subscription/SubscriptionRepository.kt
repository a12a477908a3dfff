package com.lanrevan.dabdoob.network.repository.repo.subscription

import app.common.LoadingCallback
import com.lanrevan.dabdoob.network.model.base.Result
import com.lanrevan.dabdoob.network.model.response.subscription.Subscription
import com.lanrevan.dabdoob.network.model.response.subscription.UpdateSubscription

/**
 * Implementations must override getSubscriptionStatus under exactly this spelling. Updates return
 * Result<String>, not a Subscription.
 */
interface SubscriptionRepository {
    suspend fun getSubscriptionStatus(statusRequest: LoadingCallback?): Result<Subscription>

    suspend fun updateSubscriptionStatus(
        statusRequest: LoadingCallback?,
        updateSubscription: UpdateSubscription
    ): Result<String>
}
