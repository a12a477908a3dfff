/*
 * Runs the two checkout network calls in viewModelScope and publishes their results through
 * single-delivery events that the payment screen observes.
 */
package com.lanrevan.dabdoob.presenter.ui.payment

import androidx.lifecycle.viewModelScope
import com.lanrevan.dabdoob.core.SingleLiveEvent
import com.lanrevan.dabdoob.core.entity.Checkout
import com.lanrevan.dabdoob.network.model.base.Result
import com.lanrevan.dabdoob.network.model.body.CalculateBody
import com.lanrevan.dabdoob.network.model.response.CalculateResponse
import com.lanrevan.dabdoob.network.repository.repo.checkout.CheckoutRepository
import app.common.LoadingViewModel
import kotlinx.coroutines.launch

class PaymentViewModel(private val checkoutRepository: CheckoutRepository) : LoadingViewModel() {
    val calculateResult = SingleLiveEvent<Result<CalculateResponse>>()
    val checkoutResult = SingleLiveEvent<Checkout?>()
    /**
     * When the repository returns null, nothing is posted and observers get no event; postValue
     * lets the result be set from any thread.
     */
    fun calculate(body: CalculateBody) {
        viewModelScope.launch {
            checkoutRepository.calculate(this@PaymentViewModel, body)?.let {
                calculateResult.postValue(it)
            }
        }
    }

    /**
     * Posts the mapped checkout, which is null when the response has no data, so observers must
     * handle null.
     */
    fun submitCheckout(calculateBody: CalculateBody) {
        viewModelScope.launch {
            checkoutRepository.submitCheckout(this@PaymentViewModel, calculateBody)?.let {
                checkoutResult.postValue(it.data?.map())
            }
        }
    }
}
