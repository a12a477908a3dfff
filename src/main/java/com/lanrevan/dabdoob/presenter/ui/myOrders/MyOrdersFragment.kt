/*
 * Shows a user's orders split by status tabs, loading them page by page through the view model and
 * appending each page to one list. Tabs are fetched first, and their result picks the first tab
 * and starts its first page. The refreshing flag is shared by the tab callback, the retry action,
 * pagination and the orders observer. It decides whether an accepted result rebuilds the adapter
 * or is appended. Results whose uuid differs from the view model's are dropped.
 */
package com.lanrevan.dabdoob.presenter.ui.myOrders

import recycler.GiftCardAdapter
import android.view.View
import androidx.lifecycle.Observer
import app.callback.NoArgAction
import app.callback.SingleArgAction
import app.callback.TwoArgAction
import com.lanrevan.dabdoob.core.base.BaseFragment
import com.lanrevan.dabdoob.core.entity.OrderList
import com.lanrevan.dabdoob.core.entity.OrderListItem
import com.lanrevan.dabdoob.core.entity.Tab
import com.lanrevan.dabdoob.core.entity.Tabs
import app.common.LoadingViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.orders.MyOrdersView

class MyOrdersFragment : BaseFragment() {

    private val viewModel by viewModel<MyOrdersViewModel>()

    private lateinit var myOrdersView: MyOrdersView

    /**
     * When true, the next accepted result is treated as a first page and starts a new adapter and
     * list.
     */
    private var refreshing = false

    /**
     * Every fetch reads this tab's status, so it must be set by the tabs observer or the tab
     * callback before any fetch.
     */
    lateinit var tab: Tab

    lateinit var pagination: NoArgAction

    /**
     * Created only in the refreshing branch of the orders observer, so the first result handled
     * must follow a refresh.
     */
    private lateinit var orderList: ArrayList<OrderListItem>

    override fun createViewModel(): LoadingViewModel {
        return viewModel
    }

    override fun createContentView(): View {
        // Picking a tab fetches from an empty cursor and marks a refresh, so the old tab's rows
        // are dropped.
        myOrdersView = MyOrdersView(requireContext(), object: SingleArgAction<Tab> {
            override fun accept(data: Tab) {
                tab = data
                refreshing = true
                myOrdersView.content.showLoading()
                viewModel.fetchOrders(tab.status, "")
            }
        })


        // Any message switches to the error state, and its retry restarts the current tab from the
        // first page.
        messageCallback = object : TwoArgAction<String, Int> {
            override fun accept(message: String, id: Int) {
                myOrdersView.content.showError()
                myOrdersView.content.retryAction = RetryAction(this@MyOrdersFragment)
            }
        }

        // The adapter calls this to load more; it fetches only when the last result reports more
        // items and has a cursor.
        pagination = object : NoArgAction {
            override fun call() {
                if (viewModel.orderList.value?.pagination?.isMoreItem == true) {
                    refreshing = false
                    setLoginRequired(false)
                    setRetryable(false)

                    viewModel.orderList.value?.pagination?.cursor?.let {
                        viewModel.fetchOrders(tab.status, it)
                    }
                }
            }
        }

        viewModel.fetchTabs()
        observeViewModel()

        return myOrdersView
    }

    private fun observeViewModel() {
        viewModel.orderList.observe(this, Observer { it: OrderList ->
            myOrdersView.content.showContent()
            // Ignore results that belong to an older request
            if (viewModel.uuid != it.uuid) {
                return@Observer
            }

            // A fresh load starts the list over with a new adapter
            if (refreshing) {
                refreshing = false

                // Each new adapter needs the pagination listener attached again.
                myOrdersView.adapter = GiftCardAdapter()
                myOrdersView.recyclerView.adapter = myOrdersView.adapter
                myOrdersView.adapter.setLoadMoreListener(pagination)

                orderList = ArrayList()
            }

            // Stops the load-more state, then shows the merged list; for example, 20 held rows
            // plus 10 new rows shows 30.
            myOrdersView.adapter.stopLoadMore()
            orderList.addAll(it.items)
            myOrdersView.setOrders(orderList)
        })

        // An empty tab list would throw when the first item is read.
        viewModel.tabs.observe(this, Observer { it: Tabs ->
            tab =it.items[0] as Tab

            setRetryable(false)
            setLoginRequired(false)

            myOrdersView.content.showLoading()
            myOrdersView.content.retryAction = ReloadAction(this@MyOrdersFragment)

            refreshing = true
            viewModel.fetchOrders(tab.status, "")

            myOrdersView.setStatus(it)
        })
    }

    /**
     * Re-requests the current tab's first page; unlike RetryAction, it leaves refreshing as it is.
     */
    private class ReloadAction(private var fragment: MyOrdersFragment) : NoArgAction {
        override fun call() {
            fragment.myOrdersView.content.showLoading()
            fragment.viewModel.fetchOrders(fragment.tab.status, "")
        }
    }

    /**
     * Sets refreshing before fetching, so the reply rebuilds the list instead of appending to it.
     */
    private class RetryAction(private var fragment: MyOrdersFragment): NoArgAction {
        override fun call() {
            fragment.refreshing = true
            fragment.myOrdersView.content.showLoading()

            fragment.viewModel.fetchOrders(fragment.tab.status, "")
        }
    }

}
