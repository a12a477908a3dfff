/*
 * Retrofit endpoints for the order flow: checking the cart, listing wrapping options, pricing an
 * order and submitting it. calculate and submit take the same CalculateBody type, so one body can
 * be priced and then submitted as it is. Only the response type differs between the two.
 */
package com.lanrevan.dabdoob.network.repository.services

import com.lanrevan.dabdoob.network.model.base.Result
import com.lanrevan.dabdoob.network.model.body.CalculateBody
import com.lanrevan.dabdoob.network.model.body.WrappingListBody
import com.lanrevan.dabdoob.network.model.body.checkcard.CheckCartBody
import com.lanrevan.dabdoob.network.model.response.CalculateResponse
import com.lanrevan.dabdoob.network.model.response.CartResponse
import com.lanrevan.dabdoob.network.model.response.CheckoutResponse
import com.lanrevan.dabdoob.network.model.response.WrappingListResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface CheckoutService {
    @POST("order/calculate")
    suspend fun calculate(
        @Body body: CalculateBody
    ): Response<Result<CalculateResponse>>

    @POST("order/submit")
    suspend fun submit(
        @Body body: CalculateBody
    ): Response<Result<CheckoutResponse>>

    @POST("order/wrapping")
    suspend fun getWrappingList(
        @Body body: WrappingListBody
    ): Response<Result<WrappingListResponse>>

    /**
     * The cart check posts its own CheckCartBody type, not CalculateBody.
     */
    @POST("order/cart")
    suspend fun checkCart(
        @Body checkCartBody: CheckCartBody
    ): Response<Result<CartResponse>>
}
