/*
 * Declares the order operations a caller can suspend on: order listing, order detail, active
 * orders, repayment, tabs and payment methods. Every method takes a LoadingCallback and returns a
 * Result that wraps its own response type.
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

interface OrderRepository {
    /**
     * Both status and cursor are plain strings supplied by the caller.
     */
    suspend fun orderList(statusRequest: LoadingCallback, status: String, cursor: String): Result<OrderListResponse>
    suspend fun orderDetail(statusRequest: LoadingCallback, id: String): Result<OrderDetailResponse>
    suspend fun getActiveOrders(statusRequest: LoadingCallback): Result<ActiveOrderResponse>
    /**
     * Repayment identifies the order by an integer id, while orderDetail takes a string id. It
     * returns a CheckoutResponse rather than an order response.
     */
    suspend fun rePayment(statusRequest: LoadingCallback,id: Int, rePaymentBody: RePaymentBody): Result<CheckoutResponse>
    suspend fun getTabs(statusRequest: LoadingCallback): Result<TabsResponse>
    suspend fun getPaymentType(statusRequest: LoadingCallback): Result<PaymentMethodResponse>
}
