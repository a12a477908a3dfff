/*
 * Checks the cart through the repository in the background and publishes the resulting Cart once,
 * through cartEvent.
 */
package com.lanrevan.dabdoob.presenter.ui.cart

import androidx.lifecycle.viewModelScope
import app.common.LoadingViewModel
import com.lanrevan.dabdoob.core.SingleLiveEvent
import com.lanrevan.dabdoob.core.entity.Cart
import com.lanrevan.dabdoob.network.model.body.checkcard.CheckCartBody
import com.lanrevan.dabdoob.network.model.response.CartResponse
import com.lanrevan.dabdoob.network.repository.repo.checkout.CheckoutRepository
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AddToCartViewModel(
    private val checkoutRepository: CheckoutRepository
) : LoadingViewModel() {

    val cartEvent = SingleLiveEvent<Cart>()

    /**
     * The work runs on dispatcher, so postValue is used. A null repository result posts nothing,
     * while a result whose data is null posts null.
     */
    fun checkCart(checkCartBody: CheckCartBody) {
        viewModelScope.launch {
            withContext(dispatcher) {
                checkoutRepository.checkCart(this@AddToCartViewModel, checkCartBody)?.apply {
                    cartEvent.postValue((data as CartResponse?)
                        ?.map())
                }
            }
        }
    }
}
