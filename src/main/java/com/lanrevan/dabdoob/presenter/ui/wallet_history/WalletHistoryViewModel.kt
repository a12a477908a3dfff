/*
 * Fetches wallet history pages from the repository and posts each mapped result to a single-event
 * live value that the fragment observes.
 */
package com.lanrevan.dabdoob.presenter.ui.wallet_history

import androidx.lifecycle.viewModelScope
import app.common.LoadingViewModel
import com.lanrevan.dabdoob.core.SingleLiveEvent
import com.lanrevan.dabdoob.core.entity.wallet.WalletHistory
import com.lanrevan.dabdoob.network.repository.repo.wallet.WalletRepository
import kotlinx.coroutines.launch

class WalletHistoryViewModel(private val repository: WalletRepository) : LoadingViewModel() {

    val history = SingleLiveEvent<WalletHistory>()

    fun fetchHistory(cursor: String) {
        viewModelScope.launch {
            // Nothing is posted when the response or its data is null, so the fragment's observer
            // does not fire.
            repository.getWalletHistory(this@WalletHistoryViewModel, cursor)?.let {
                it.data?.map()?.let {
                    history.postValue(it)
                }
            }
        }
    }
}
