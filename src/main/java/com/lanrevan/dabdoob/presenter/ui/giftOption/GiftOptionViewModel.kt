/*
 * Loads the wrapping options for a cart line from the checkout repository on a background
 * dispatcher. It publishes the mapped result as a one-shot event that the fragment observes.
 */
package com.lanrevan.dabdoob.presenter.ui.giftOption

import androidx.lifecycle.viewModelScope
import app.common.LoadingViewModel
import com.lanrevan.dabdoob.core.SingleLiveEvent
import com.lanrevan.dabdoob.core.entity.Cart
import com.lanrevan.dabdoob.core.entity.WrappingList
import com.lanrevan.dabdoob.network.model.body.WrappingListBody
import com.lanrevan.dabdoob.network.repository.repo.checkout.CheckoutRepository
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GiftOptionViewModel(
    private val checkoutRepository: CheckoutRepository
) : LoadingViewModel() {

    val wrappingListEvent = SingleLiveEvent<WrappingList>()
    val cartEvent = SingleLiveEvent<Cart>()

    fun getWrappingList(body: WrappingListBody) {
        viewModelScope.launch {
            withContext(dispatcher) {
                // The view model passes itself to the repository call. A null result posts
                // nothing, while a response with null data posts null.
                val wrappingList = checkoutRepository.getWrappingList(this@GiftOptionViewModel, body)
                if (wrappingList != null) {
                    wrappingListEvent.postValue(wrappingList.data?.map())
                }
            }
        }
    }
}
