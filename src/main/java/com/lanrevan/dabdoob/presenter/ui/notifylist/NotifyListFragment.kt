/*
 * Shows the user's notify-me products, loaded page by page by cursor through NotifyListViewModel
 * and drawn by NotifyListView's adapter. Product pages, removal results and notify status arrive
 * through three observed streams. Each handler edits the fragment's own notifyList and then gives
 * the adapter a fresh copy. onResume reads notifyListView, so it relies on createContentView
 * having set it up, wired the retry, pagination and removal actions, and asked for the first page.
 * On resume, additions and removals queued in AppUtils are merged into the list.
 */
package com.lanrevan.dabdoob.presenter.ui.notifylist

import recycler.ItemListAdapter
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import app.callback.NoArgAction
import com.lanrevan.dabdoob.core.base.BaseFragment
import com.lanrevan.dabdoob.core.entity.NotifyItem
import com.lanrevan.dabdoob.core.entity.NotifyProductList
import com.lanrevan.dabdoob.core.event.Page
import com.lanrevan.dabdoob.core.preferences.Preferences
import com.lanrevan.dabdoob.network.model.response.StatusNotifyMeResponse
import app.common.AppUtils
import app.common.LoadingViewModel as BaseViewModel
import app.nav.productdetail.ProductDetailDirections
import org.koin.androidx.viewmodel.ext.android.viewModel

class NotifyListFragment : BaseFragment() {
    private val viewModel: NotifyListViewModel by viewModel()
    private lateinit var notifyListView: NotifyListView
    private lateinit var notifyList: ArrayList<NotifyItem>
    /**
     * Set in createContentView and handed to every new adapter as its load-more action.
     */
    lateinit var pagination: NoArgAction
    /**
     * While true, handleRemove sends no new removal request.
     */
    var loading: Boolean = false

    private var firstPage: Boolean = true

    override fun createViewModel(): BaseViewModel = viewModel

    private fun handleProductList(response: NotifyProductList) {
        // Ignores any response whose uuid differs from the view model's current uuid.
        if (viewModel.uuid == response.uuid) {
            // The first page replaces the adapter and starts an empty list. onResume and a retry of
            // the first page set firstPage again, so the next response rebuilds the list instead of appending.
            if (firstPage) {
                firstPage = false
                notifyListView.adapter = ItemListAdapter()
                notifyListView.recyclerView.adapter = notifyListView.adapter
                notifyListView.adapter.setOnLoadMore(pagination)
                notifyList = arrayListOf()
                isActive = false
                setRetryable(false)
            }
            notifyList.addAll(response.items)
            // The view gets a copy, so it never holds notifyList itself.
            val mutableNotifyListCopy = ArrayList(notifyList)
            notifyListView.setNotifyItems(items = mutableNotifyListCopy)
        }
    }

    private fun handleItemRemoved(pair: Pair<Int, Int>) {
        isActive = false
        setLoadingVisible(false)
        // pair.first is used as the index into notifyList, and pair.second is not read here.
        val itemToRemove = notifyList[pair.first]
        notifyList.remove(itemToRemove)
        val newList = ArrayList(notifyList)
        notifyList.clear()
        notifyList.addAll(newList)
        notifyListView.adapter.updateItems(newList)

        // The empty page is only made visible here and is never hidden.
        if (newList.isEmpty()) {
            notifyListView.emptyPage.visibility = View.VISIBLE
        }
    }

    private fun handleNotifyStatus(it: StatusNotifyMeResponse) {
        // willNotify can be null, and only an explicit false removes an item.
        if (it.willNotify == false) {
            // An item matches only on both the open sheet's sku id and the saved area. If
            // Preferences or its area is null, the comparison gives null, which is not true, so
            // nothing is removed.
            val itemToRemove =
                notifyList.firstOrNull { item ->
                    item.sku.id == notifyListView.openSkuId?.sku?.id &&
                        Preferences.getInstance()?.area?.let { area -> item.area.id == area.id } == true
                }
            if (itemToRemove != null) {
                notifyList.remove(itemToRemove)
                val newList = ArrayList(notifyList)
                notifyListView.adapter.updateItems(newList)
            }
        }

        // Cleared whatever the status, so a later onResume does not ask for this sku again.
        notifyListView.openSkuId = null
    }

    private fun handleViewDetails(it: NotifyItem) {
        // navigate to product
        try {
            // A null product, sku or area id becomes the text "null" through toString(), while a
            // missing sku id becomes an empty string.
            val action =
                ProductDetailDirections.create(
                    id = it.sku?.product?.productId.toString(),
                    skuId = it.sku?.id ?: "",
                    page = Page.NOTIFYLIST,
                    notifyAreaId = it.area?.id.toString(),
                    fromNotifyMe = true,
                )
            navigate(action)
        } catch (e: Exception) {
            Log.e("NotifyListFragment", "Navigation to product detail failed", e)
        }
    }

    private fun handleRemove(
        position: Int,
        itemId: Int,
        skuId: Int,
    ) {
        // For example, with two taps 0.5 s apart, the first tap sends the request and sets
        // loading, and the second tap is skipped.
        if (!loading) {
            isActive = true
            setLoadingVisible(true)
            viewModel.removeSkuNotifyMe(position, itemId, skuId)
            loading = true
        }

        // allow another removal after a second
        Looper.myLooper()?.let {
            Handler(it).postDelayed({
                resetLoading()
            }, 1000)
        }
    }

    private fun resetLoading() {
        loading = false
    }

    private fun observeViewModel() {
        viewModel.notifyProducts.observe(this, ::handleProductList)
        viewModel.removedSku.observe(this, ::handleItemRemoved)
        viewModel.status.observe(this, ::handleNotifyStatus)
    }

    private var cursor: String = ""

    override fun createContentView(): View {
        notifyListView = NotifyListView(requireContext())
        notifyListView.onViewDetailsClicked = ::handleViewDetails
        setRetryAction {
            // Retrying before any cursor exists rebuilds the list, while retrying a later page
            // appends to it.
            firstPage = cursor.isEmpty()
            viewModel.getNotifies(cursor)
        }
        pagination = NoArgAction {
            // Reads the last page that was delivered, and a missing page or pagination counts as
            // no more items.
            val nextSearchResult = viewModel.notifyProducts.value?.pagination?.isMoreItem ?: false
            if (nextSearchResult) {
                firstPage = false
                isActive = false
                setRetryable(false)
                val nextCursor =
                    viewModel.notifyProducts.value?.pagination?.cursor
                        ?: return@NoArgAction
                cursor = nextCursor
                viewModel.getNotifies(nextCursor)
            }
        }
        observeViewModel()

        notifyListView.removeAct = ::handleRemove

        // The first request uses the empty cursor.
        viewModel.getNotifies(cursor)
        return notifyListView
    }

    override fun onResume() {
        super.onResume()
        isActive = true
        firstPage = true
        val appUtils = AppUtils
        // Before the first page has built notifyList, queued notifications are dropped.
        if (!::notifyList.isInitialized) {
            appUtils.notifications.clear()
        } else if (appUtils.notifications.isNotEmpty()) {
            notifyList.addAll(appUtils.notifications)
            val newList = ArrayList(notifyList)
            notifyListView.adapter.updateItems(newList)
            appUtils.notifications.clear()
            // Unlike the other handlers, this also hides the empty page when items return.
            notifyListView.emptyPage.visibility = if (newList.isEmpty()) View.VISIBLE else View.GONE
        }

        if (!::notifyList.isInitialized) {
            appUtils.pendingNotifications.clear()
        } else if (appUtils.pendingNotifications.isNotEmpty()) {
            // Each pending entry removes at most one match, matched on sku id and the saved area
            // as in handleNotifyStatus.
            for (i in appUtils.pendingNotifications) {
                val itemToRemove =
                    notifyList.firstOrNull { item ->
                        item.sku.id == i.sku.id &&
                            Preferences.getInstance()?.area?.let { area -> item.area.id == area.id } == true
                    }
                if (itemToRemove != null) {
                    notifyList.remove(itemToRemove)
                }
            }

            val newList = ArrayList(notifyList)
            notifyListView.adapter.updateItems(newList)
            appUtils.pendingNotifications.clear()
            if (newList.isEmpty()) {
                notifyListView.emptyPage.visibility = View.VISIBLE
            }
        }

        // If a product sheet was open, its notify status is fetched again, and handleNotifyStatus
        // may then drop the item.
        notifyListView.openSkuId?.let {
            viewModel.getStatus(it.sku.id)
        }
        setLoadingVisible(true)
    }

    override fun onPause() {
        super.onPause()
        notifyListView.dismissSheets()
    }
}
