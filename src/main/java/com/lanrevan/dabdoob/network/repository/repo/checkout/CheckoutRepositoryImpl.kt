/*
 * Forwards the four checkout operations to CheckoutService, each wrapped the same way: the service
 * call goes as a lambda to the inherited safeApiCall together with the caller's loading callback,
 * and that Result is returned unchanged. Calculation and final submission take the same
 * CalculateBody type, so a body built for calculate can also be submitted.
 */
package com.lanrevan.dabdoob.network.repository.repo.checkout

import app.common.LoadingCallback
import com.lanrevan.dabdoob.network.model.base.Result
import com.lanrevan.dabdoob.network.model.body.CalculateBody
import com.lanrevan.dabdoob.network.model.body.WrappingListBody
import com.lanrevan.dabdoob.network.model.body.checkcard.CheckCartBody
import com.lanrevan.dabdoob.network.model.response.CalculateResponse
import com.lanrevan.dabdoob.network.model.response.CartResponse
import com.lanrevan.dabdoob.network.model.response.CheckoutResponse
import com.lanrevan.dabdoob.network.model.response.WrappingListResponse
import com.lanrevan.dabdoob.network.repository.BaseRepository
import com.lanrevan.dabdoob.network.repository.services.CheckoutService
import kotlinx.coroutines.CoroutineDispatcher
import app.dispatch.DispatcherProvider

/**
 * defaultDispatcher defaults to DispatcherProvider.defaultDispatcher() when not supplied.
 */
class CheckoutRepositoryImpl(
    private val apiService: CheckoutService,
    val defaultDispatcher: CoroutineDispatcher = DispatcherProvider.defaultDispatcher()
) : BaseRepository(), CheckoutRepository {

    /**
     * These methods appear in a different order from the interface; each one stands alone and
     * keeps no state between calls.
     */
    override suspend fun calculate(statusRequest: LoadingCallback, body: CalculateBody): Result<CalculateResponse> {
        return safeApiCall(
            loadingCallback =  statusRequest,
        ) { apiService.calculate(body) }
    }

    override suspend fun checkCart(statusRequest: LoadingCallback, checkCartBody: CheckCartBody): Result<CartResponse> {
        return safeApiCall(
            loadingCallback =  statusRequest,
        ) { apiService.checkCart(checkCartBody) }
    }

    override suspend fun getWrappingList(statusRequest: LoadingCallback, body: WrappingListBody): Result<WrappingListResponse> {
        return safeApiCall(
            loadingCallback =  statusRequest,
        ) { apiService.getWrappingList(body) }
    }

    /**
     * Submission maps to CheckoutService.submit, and the CalculateBody is passed exactly as given.
     */
    override suspend fun submitCheckout(statusRequest: LoadingCallback, calculateBody: CalculateBody): Result<CheckoutResponse> {
        return safeApiCall(
            loadingCallback =  statusRequest,
        ) { apiService.submit(calculateBody) }
    }

}
