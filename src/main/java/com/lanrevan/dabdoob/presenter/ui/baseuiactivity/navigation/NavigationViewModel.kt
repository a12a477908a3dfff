/*
 * Fetches sync data from CoreRepository on the base class's dispatcher and publishes the mapped
 * Sync as a one-shot event. The ViewModel passes itself into the repository call.
 */
package com.lanrevan.dabdoob.presenter.ui.baseuiactivity.navigation

import androidx.lifecycle.viewModelScope
import com.lanrevan.dabdoob.core.SingleLiveEvent
import com.lanrevan.dabdoob.core.entity.Sync
import com.lanrevan.dabdoob.network.repository.repo.core.CoreRepository
import app.common.LoadingViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NavigationViewModel constructor(
    val coreRepository: CoreRepository
) : LoadingViewModel() {

    val syncEvent = SingleLiveEvent<Sync>()

    /**
     * Returns the Job so the caller can join or cancel it; a null response, null data or null
     * mapping posts no event at all.
     */
    fun getSync(): Job = viewModelScope.launch {
        withContext(dispatcher) {
            val response = coreRepository.getSync(this@NavigationViewModel)
            response?.data?.map()?.let { sync ->
                syncEvent.postValue(sync)
            }
        }
    }
}
