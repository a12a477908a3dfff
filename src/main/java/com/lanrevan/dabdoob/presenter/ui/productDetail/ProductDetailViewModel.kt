/*
 * Loads a product's details and manages the "notify me" subscription for an SKU, publishing each
 * outcome through one-shot live events. Each public method launches a coroutine in viewModelScope,
 * switches to the inherited dispatcher for its repository call, and posts any non-null result to
 * its own event. Add and remove requests share notifyCallback, which reports progress through
 * notifyState paired with the loading flag. addSkuNotifyMe sets that flag true, while getStatus
 * and removeSkuNotifyMe set it false before calling the repository.
 */
package com.lanrevan.dabdoob.presenter.ui.productDetail

import androidx.lifecycle.viewModelScope

import app.common.LoadingCallback
import app.common.LoadingViewModel

import com.lanrevan.dabdoob.core.SingleLiveEvent
import com.lanrevan.dabdoob.core.entity.ProductDetail
import com.lanrevan.dabdoob.core.entity.StatusNotifyMe
import com.lanrevan.dabdoob.network.model.base.Result
import com.lanrevan.dabdoob.network.repository.repo.notify.NotifyRepository
import com.lanrevan.dabdoob.network.repository.repo.product.ProductRepository

import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ProductDetailViewModel(
    private val productRepository: ProductRepository,
    val notifyRepository: NotifyRepository
) : LoadingViewModel() {
    val productDetailLiveData = SingleLiveEvent<ProductDetail>()
    val addSkuResult = SingleLiveEvent<Result<Any>>()
    val removeSkuResult = SingleLiveEvent<Result<Any>>()
    val statusNotifyMeLiveData = SingleLiveEvent<StatusNotifyMe>()
    val notifyState = SingleLiveEvent<Pair<Boolean, Boolean>>()

    var loading = false

    /**
     * Passes the view model itself as the loading callback; a null result posts nothing, but a
     * result with null data posts null.
     */
    fun getProductDetail(productId: String) = viewModelScope.launch {
        withContext(dispatcher) {
            val result = productRepository.getProductDetail(this@ProductDetailViewModel, productId)
            result?.let {
                productDetailLiveData.postValue(it.data?.map())
            }
        }
    }

    // Posts the current loading flag together with whether a request is in progress
    val notifyCallback = object : LoadingCallback {
        override fun showLoading() {
            notifyState.postValue(Pair(loading, true))
        }

        override fun onSuccess() {
            notifyState.postValue(Pair(loading, false))
        }

        override fun onError(exception: Exception) {
            notifyState.postValue(Pair(loading, false))
        }
    }

    fun addSkuNotifyMe(productId: Int) = viewModelScope.launch {
        // Set before the request, so notifyCallback's pairs carry true as their first element for
        // adds, e.g. showLoading posts (true, true).
        loading = true
        withContext(dispatcher) {
            val result = notifyRepository.addSku(productId, notifyCallback)
            result?.let {
                addSkuResult.postValue(it)
            }
        }
    }

    fun getStatus(skuId: String) = viewModelScope.launch {
        loading = false
        withContext(dispatcher) {
            // This callback ignores every event, so status checks never post to notifyState.
            val result = notifyRepository.getStatus(skuId, object : LoadingCallback {
                override fun showLoading() {}

                override fun onSuccess() {}

                override fun onError(exception: Exception) {}
            })
            result?.let {
                // Unlike getProductDetail, nothing is posted when data is null.
                it.data?.let {
                    statusNotifyMeLiveData.postValue(it.map())
                }
            }
        }
    }

    fun removeSkuNotifyMe(
        productId: Int,
        skuId: Int
    ) = viewModelScope.launch {
        // With the flag false, a remove's showLoading posts (false, true), which tells it apart
        // from an add.
        loading = false
        withContext(dispatcher) {
            val result = notifyRepository.removeSku(productId, skuId, notifyCallback)
            result?.let {
                removeSkuResult.postValue(it)
            }
        }
    }
}
