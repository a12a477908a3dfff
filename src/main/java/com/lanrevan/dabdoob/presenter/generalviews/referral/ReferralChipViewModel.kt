/*
 * Fetches sync data through CoreRepository on the dispatcher and maps it to Sync. It then
 * publishes the result as a one-shot syncEvent. Any failure that reaches onError posts to
 * errorEvent instead.
 */
package com.lanrevan.dabdoob.presenter.generalviews.referral

import androidx.lifecycle.viewModelScope
import app.common.LoadingViewModel
import com.lanrevan.dabdoob.core.SingleLiveEvent
import com.lanrevan.dabdoob.core.entity.Sync
import com.lanrevan.dabdoob.network.model.response.SyncResponse
import com.lanrevan.dabdoob.network.repository.repo.core.CoreRepository
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ReferralChipViewModel(private val coreRepository: CoreRepository) : LoadingViewModel() {
    val syncEvent: SingleLiveEvent<Sync> = SingleLiveEvent()

    val errorEvent: SingleLiveEvent<String> = SingleLiveEvent()

    override fun onError(exception: Exception) {
        super.onError(exception)
        // The payload is a fixed placeholder, since the observing fragment only reacts to the
        // event arriving.
        errorEvent.postValue("Dummy")
    }

    fun loadSync() = viewModelScope.launch {
        withContext(dispatcher) {
            val response = coreRepository.getSync(this@ReferralChipViewModel)

            // If getSync returns null, or the mapped data is null, nothing is posted and the
            // observers keep their current state.
            response?.let {
                val data = (response.data as SyncResponse?)?.map()
                data?.let {
                    // postValue is used because this runs on the dispatcher thread, not the main
                    // thread.
                    syncEvent.postValue(it)
                }
            }

        }
    }
}
