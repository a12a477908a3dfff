/*
 * Backs SubscriptionRepository with SubscriptionService. Each method runs its service call inside
 * safeApiCall with the given LoadingCallback and returns that Result: a Subscription when reading
 * and a String when updating.
 */
package com.lanrevan.dabdoob.network.repository.repo.subscription

import app.common.LoadingCallback
import com.lanrevan.dabdoob.network.model.base.Result
import com.lanrevan.dabdoob.network.model.response.subscription.Subscription
import com.lanrevan.dabdoob.network.model.response.subscription.UpdateSubscription
import com.lanrevan.dabdoob.network.repository.BaseRepository
import com.lanrevan.dabdoob.network.repository.services.SubscriptionService

class SubscriptionRepositoryImpl(
    private val service: SubscriptionService,
) : BaseRepository(), SubscriptionRepository {

    override suspend fun getSubscriptionStatus(
        statusRequest: LoadingCallback?,
    ): Result<Subscription> = safeApiCall(statusRequest) {
        (service.getSubscriptionStatus())
    }

    /**
     * The UpdateSubscription is passed through the named argument updateBody, so renaming that
     * service parameter breaks this call.
     */
    override suspend fun updateSubscriptionStatus(
        statusRequest: LoadingCallback?,
        updateSubscription: UpdateSubscription,
    ): Result<String> = safeApiCall(statusRequest) {
        (service.updateSubscriptionStatus(updateBody = updateSubscription))
    }
}
