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

/**
 * calculate and submitCheckout take the same CalculateBody type, so a body priced by calculate can
 * be sent to submitCheckout without conversion. The wrapping list and cart check are separate
 * requests, each with its own loading callback.
 */
interface CheckoutRepository {

    /**
     * From Remote
     * Calculates the checkout for the given body
     */
    suspend fun calculate(statusRequest: LoadingCallback, body: CalculateBody): Result<CalculateResponse>

    /**
     * From Remote
     * Submits the checkout
     */
    suspend fun submitCheckout(statusRequest: LoadingCallback, calculateBody: CalculateBody): Result<CheckoutResponse>

    /**
     * From Remote
     * Fetches the wrapping list
     */
    suspend fun getWrappingList(statusRequest: LoadingCallback, body: WrappingListBody): Result<WrappingListResponse>

    /**
     * From Remote
     * Checks the cart
     */
    suspend fun checkCart(statusRequest: LoadingCallback, checkCartBody: CheckCartBody): Result<CartResponse>
}
