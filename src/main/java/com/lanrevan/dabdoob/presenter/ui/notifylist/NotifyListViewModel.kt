/*
 * Loads a list of notify-me products, checks one SKU's notify status and removes a SKU
 * notification, each through the repository inside viewModelScope, posting results to single-shot
 * live events. The view model passes itself to each repository call. getNotifies stores its uuid
 * in a field and stamps it on the mapped list.
 */
package com.lanrevan.dabdoob.presenter.ui.notifylist

import androidx.lifecycle.viewModelScope
import app.common.LoadingViewModel
import com.lanrevan.dabdoob.core.SingleLiveEvent
import com.lanrevan.dabdoob.core.entity.NotifyProductList
import com.lanrevan.dabdoob.network.model.response.StatusNotifyMeResponse
import com.lanrevan.dabdoob.network.repository.repo.notify.NotifyRepository
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.UUID

class NotifyListViewModel(private val repository: NotifyRepository) : LoadingViewModel() {
    // (position, productId) of an entry whose notification was removed
    val removedSku = SingleLiveEvent<Pair<Int, Int>>()
    val notifyProducts = SingleLiveEvent<NotifyProductList>()
    val status = SingleLiveEvent<StatusNotifyMeResponse>()
    /**
     * Set only by getNotifies; reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var uuid: String


    /**
     * Unless the caller passes one, each call gets a fresh random uuid.
     */
    fun getNotifies(cursor: String, uuid: String = UUID.randomUUID().toString()) {
        this.uuid = uuid
        viewModelScope.launch {
            repository.getNotifies(cursor, this@NotifyListViewModel).apply {
                // A null response, data or mapping result exits the coroutine through
                // return@launch, so no event is posted.
                notifyProducts.postValue(this?.data?.map()?.apply { this.uuid = uuid }
                        ?: return@launch)
            }
        }
    }

    fun getStatus(skuId: String) = viewModelScope.launch {
        withContext(dispatcher) {
            // Status is posted only when the repository returns a non-null response.
            repository.getStatus(skuId, this@NotifyListViewModel)
                    ?.let { status.postValue(it.data!!) }
        }
    }

    fun removeSkuNotifyMe(position: Int, productId: Int, variantId: Int) = viewModelScope.launch {
        withContext(dispatcher) {
            // A null result posts nothing; otherwise the caller's position is sent back with the
            // product id.
            repository.removeSku(productId, variantId, this@NotifyListViewModel)?.let {
                removedSku.postValue(Pair(position, productId))
            }
        }
    }

}
