/*
 * Retrofit endpoints for the user's orders: active orders, status tabs, a list per status paged by
 * cursor, one order's detail, payment methods and a payment retry for an order. Listing and detail
 * take their keys as String path segments, while retry takes an Int id plus a RePaymentBody.
 */
package com.lanrevan.dabdoob.network.repository.services

import com.lanrevan.dabdoob.network.model.base.Result
import com.lanrevan.dabdoob.network.model.body.RePaymentBody
import com.lanrevan.dabdoob.network.model.response.ActiveOrderResponse
import com.lanrevan.dabdoob.network.model.response.CheckoutResponse
import com.lanrevan.dabdoob.network.model.response.OrderDetailResponse
import com.lanrevan.dabdoob.network.model.response.OrderListResponse
import com.lanrevan.dabdoob.network.model.response.PaymentMethodResponse
import com.lanrevan.dabdoob.network.model.response.TabsResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface OrderService {

    @GET("user/order/active")
    suspend fun getActiveOrders(): Response<Result<ActiveOrderResponse>>

    @GET("user/order/tabs")
    suspend fun orderTabsList(): Response<Result<TabsResponse>>

    /**
     * Both segments are filled in order, so status "paid" and cursor "0" give
     * user/order/list/paid/0.
     */
    @GET("user/order/list/{status}/{cursor}")
    suspend fun orderList(
        @Path("status") status: String,
        @Path("cursor") cursor: String
    ): Response<Result<OrderListResponse>>

    @GET("user/order/{orderId}")
    suspend fun orderDetail(
        @Path("orderId") id: String
    ): Response<Result<OrderDetailResponse>>

    @POST("paymentType/list")
    suspend fun getPaymentType(): Response<Result<PaymentMethodResponse>>

    /**
     * Retry decodes into the same CheckoutResponse type as CheckoutService.submit.
     */
    @POST("user/order/{orderId}/retry")
    suspend fun rePayment(
        @Path("orderId") id: Int,
        @Body
        rePaymentBody: RePaymentBody
    ): Response<Result<CheckoutResponse>>
}
