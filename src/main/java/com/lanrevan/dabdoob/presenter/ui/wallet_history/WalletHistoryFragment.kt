/*
 * Shows a paged wallet history list. Creating the view starts a fetch with an empty cursor, and
 * each result the view model emits is appended to an accumulated list that is handed to the view.
 * When resetRequested is set before a first or retry fetch, the observer builds a fresh adapter
 * and empties the list. The pagination action, attached to each new adapter, requests the next
 * page using the cursor from the latest result.
 */
package com.lanrevan.dabdoob.presenter.ui.wallet_history

import android.view.View
import app.callback.NoArgAction
import app.callback.TwoArgAction
import app.common.LoadingViewModel
import recycler.GiftCardAdapter
import com.lanrevan.dabdoob.core.base.BaseFragment
import com.lanrevan.dabdoob.core.entity.wallet.Item
import org.koin.androidx.viewmodel.ext.android.viewModel
import wallet.WalletOrdersView

class WalletHistoryFragment : BaseFragment() {

    private val viewModel: WalletHistoryViewModel by viewModel()
    private lateinit var walletHistoryView: WalletOrdersView
    private lateinit var orderList: ArrayList<Item>
    // true when the next result should replace the list instead of being appended
    private var resetRequested: Boolean = false
    lateinit var pagination: NoArgAction

    override fun createViewModel(): LoadingViewModel = viewModel

    override fun createContentView(): View {
        walletHistoryView = WalletOrdersView(requireContext()) {
        }

        messageCallback = object : TwoArgAction<String, Int> {
            override fun accept(message: String, code: Int) {
                // On error, retry sets resetRequested so that the next result replaces the partly
                // loaded list instead of being appended to it.
                walletHistoryView.content.showError()
                walletHistoryView.content.retryAction = object : NoArgAction {
                    override fun call() {
                        resetRequested = true
                        walletHistoryView.content.showLoading()
                        viewModel.fetchHistory("")
                    }
                }
            }
        }

        pagination = object : NoArgAction {
            override fun call() {
                // The next page is requested only when the latest result reports more items and
                // carries a cursor; otherwise the call does nothing.
                if (viewModel.history.value?.pagination?.isMoreItem == true) {
                    resetRequested = false
                    setLoginRequired(false)
                    setRetryable(false)
                    viewModel.history.value?.pagination?.cursor?.let {
                        viewModel.fetchHistory(it)
                    }
                }
            }
        }
        // This runs after pagination is assigned, because the observer attaches pagination to
        // every adapter it creates.
        observeWalletHistory()

        resetRequested = true
        viewModel.fetchHistory("")
        return walletHistoryView
    }

    private fun observeWalletHistory() {
        viewModel.history.observe(this) {
            walletHistoryView.content.showContent()
            if (resetRequested) {
                resetRequested = false
                walletHistoryView.adapter = GiftCardAdapter()
                walletHistoryView.recyclerView.adapter = walletHistoryView.adapter
                walletHistoryView.adapter.setLoadMoreListener(pagination)
                orderList = ArrayList()
            }

            walletHistoryView.adapter.stopLoadMore()
            // orderList holds every page loaded so far, and the whole list is passed to the view
            // each time, so two pages of 10 items show 20.
            orderList.addAll(it.items)
            walletHistoryView.setOrders(orderList)
        }
    }
}
