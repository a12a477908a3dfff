/*
 * Implements NotifyRepository by sending each call to the matching NotifyService method, wrapped
 * in BaseRepository's safeApiCall along with the caller's LoadingCallback. No state is kept
 * between calls. Each return type is inferred from safeApiCall, so it follows whatever that helper
 * yields for the given service call.
 */
package com.lanrevan.dabdoob.network.repository.repo.notify

import app.common.LoadingCallback
import com.lanrevan.dabdoob.network.model.body.NotificationSeen
import com.lanrevan.dabdoob.network.repository.BaseRepository
import com.lanrevan.dabdoob.network.repository.services.NotifyService
import app.dispatch.DispatcherProvider
import kotlinx.coroutines.CoroutineDispatcher

class NotifyRepositoryImpl(
    private val apiService: NotifyService,
    val defaultDispatcher: CoroutineDispatcher = DispatcherProvider.defaultDispatcher()
) : NotifyRepository, BaseRepository() {

    /**
     * The id goes to getList unchanged, and nothing here checks for empty or malformed values.
     */
    override suspend fun getNotifies(id: String, statusRequest: LoadingCallback) =
        safeApiCall(statusRequest) { apiService.getList(id) }

    override suspend fun getStatus(skuId: String, statusRequest: LoadingCallback) =
        safeApiCall(statusRequest) { apiService.status(skuId) }

    override suspend fun getOffers(statusRequest: LoadingCallback, id: String) =
        safeApiCall(statusRequest) { apiService.getOffer(id) }

    override suspend fun setOffersSeen(seen: NotificationSeen, statusRequest: LoadingCallback) =
        safeApiCall(statusRequest) { apiService.seen(seen) }

    override suspend fun addSku(
        skuId: Int,
        statusRequest: LoadingCallback
    ) = safeApiCall(statusRequest) { apiService.addSku(skuId) }

    /**
     * Unlike addSku, removal needs the product id as well as the sku id, and passes them to the
     * service in that order.
     */
    override suspend fun removeSku(
        productId: Int,
        skuId: Int,
        statusRequest: LoadingCallback
    ) = safeApiCall(statusRequest) { apiService.removeSku(productId, skuId) }
}
