/*
 * Turns order-related OrderService calls into Result values: active orders, payment methods, order
 * tabs, order detail, cursor-paged order lists and re-payment. Every method passes its
 * LoadingCallback and a single service call to safeApiCall, inherited from BaseRepository. That
 * shared helper decides how loading is reported and how the Result is built. The class keeps no
 * mutable state, so its methods can be called in any order.
 */
package com.lanrevan.dabdoob.network.repository.repo.order

import app.common.LoadingCallback
import com.lanrevan.dabdoob.network.model.base.Result
import com.lanrevan.dabdoob.network.model.body.RePaymentBody
import com.lanrevan.dabdoob.network.model.response.ActiveOrderResponse
import com.lanrevan.dabdoob.network.model.response.CheckoutResponse
import com.lanrevan.dabdoob.network.model.response.OrderDetailResponse
import com.lanrevan.dabdoob.network.model.response.OrderListResponse
import com.lanrevan.dabdoob.network.model.response.PaymentMethodResponse
import com.lanrevan.dabdoob.network.model.response.TabsResponse
import com.lanrevan.dabdoob.network.repository.BaseRepository
import com.lanrevan.dabdoob.network.repository.services.OrderService
import kotlinx.coroutines.CoroutineDispatcher
import app.dispatch.DispatcherProvider

class OrderRepositoryImpl(
    private val apiService: OrderService, val defaultDispatcher: CoroutineDispatcher =
        DispatcherProvider.defaultDispatcher()
) : BaseRepository(), OrderRepository {

    override suspend fun getActiveOrders(statusRequest: LoadingCallback): Result<ActiveOrderResponse> =
        safeApiCall(statusRequest) {
            apiService.getActiveOrders()
        }

    override suspend fun getPaymentType(statusRequest: LoadingCallback): Result<PaymentMethodResponse> =
        safeApiCall(statusRequest) {
            apiService.getPaymentType()
        }

    override suspend fun getTabs(statusRequest: LoadingCallback): Result<TabsResponse> =
        safeApiCall(statusRequest) {
            apiService.orderTabsList()
        }

    /**
     * orderId is forwarded unchanged with no check, so an empty or malformed id reaches the
     * service as given.
     */
    override suspend fun orderDetail(
        statusRequest: LoadingCallback,
        orderId: String
    ): Result<OrderDetailResponse> =
        safeApiCall(statusRequest) {
            apiService.orderDetail(orderId)
        }

    /**
     * status and cursor pass straight through, so paging position lives with the caller and this
     * repository never remembers where a list left off.
     */
    override suspend fun orderList(
        statusRequest: LoadingCallback,
        status: String,
        cursor: String
    ): Result<OrderListResponse> =
        safeApiCall(statusRequest) {
            apiService.orderList(status, cursor)
        }

    /**
     * Unlike orderDetail, this takes the order id as an Int, so a caller holding the id as text
     * must convert it first. The id and body go to the service's named parameters id and
     * rePaymentBody.
     */
    override suspend fun rePayment(
        statusRequest: LoadingCallback,
        orderId: Int,
        body: RePaymentBody
    ): Result<CheckoutResponse> =
        safeApiCall(statusRequest) {
            apiService.rePayment(id = orderId, rePaymentBody = body)
        }
}
