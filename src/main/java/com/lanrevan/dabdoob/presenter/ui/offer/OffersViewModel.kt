/*
 * Exposes a paged stream of offers and sends "seen" marks for them in batches. The pager builds a
 * new OffersPagingSource for each load generation and keeps it in pagingSource, so refresh() can
 * invalidate it and make the pager start over with a fresh source. setSeen adds ids to one list
 * shared across calls and runs the send as a child of a supervisor job, so each newer call can
 * cancel the one still waiting.
 */
package com.lanrevan.dabdoob.presenter.ui.offer

import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.liveData
import app.common.LoadingCallback
import app.common.LoadingViewModel
import com.lanrevan.dabdoob.core.entity.OfferItem
import com.lanrevan.dabdoob.network.model.body.NotificationSeen
import com.lanrevan.dabdoob.network.repository.repo.notify.NotifyRepository
import com.lanrevan.dabdoob.presenter.ui.offer.items.OffersPagingSource
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class OffersViewModel(private val notifyRepository: NotifyRepository) : LoadingViewModel() {
    /**
     * The first load asks for a single item; every later page asks for five.
     */
    private val pager = Pager(PagingConfig(pageSize = 5, initialLoadSize = 1)) {
        OffersPagingSource(notifyRepository, this).also {
            pagingSource = it
        }
    }

    /**
     * Caching in viewModelScope lets new observers receive the pages already loaded instead of
     * starting the load again.
     */
    val offers: LiveData<PagingData<OfferItem>> = pager.liveData.cachedIn(viewModelScope)
    /**
     * Stays null until the pager first builds a source, so refresh() before then does nothing.
     */
    private var pagingSource: OffersPagingSource? = null

    private val pendingSeenIds = arrayListOf<Int>()
    private val scope = SupervisorJob()

    fun refresh() {
        pagingSource?.invalidate()
    }

    // Ids are collected for a short delay and sent in one request; a newer call cancels the pending send.
    fun setSeen(id: Int) = viewModelScope.launch {
        // A cancelled earlier call dies during its delay, before clear(), so its id stays in the
        // list: setSeen(3) then setSeen(4) within 500 ms sends one body with [3, 4].
        scope.cancelChildren()
        withContext(dispatcher + scope) {
            pendingSeenIds += id
            delay(500)
            // The copy keeps the request body intact when the shared list is cleared on the next
            // line.
            val body = NotificationSeen(pendingSeenIds.toMutableList())
            pendingSeenIds.clear()
            notifyRepository.setOffersSeen(body, object : LoadingCallback {
                override fun onError(e: Exception) {}
                override fun showLoading() {}
                override fun onSuccess() {}
            })

        }
    }
}
