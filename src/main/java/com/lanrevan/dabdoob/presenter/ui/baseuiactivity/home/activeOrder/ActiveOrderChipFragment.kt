/*
 * Shows a horizontal strip of the signed-in user's active orders, taking its data from the
 * MyOrdersViewModel of the parent fragment. onCreateView builds an ActiveOrderView wired so that
 * closing a card stores its id as hidden and tracks the close, and tapping a card opens order
 * detail. onViewCreated observes activeOrders, drops hidden ids, and submits a list only when both
 * items and statuses are non-null. The first fetch is gated by the shared AppUtils.ready flag.
 */
package com.lanrevan.dabdoob.presenter.ui.baseuiactivity.home.activeOrder

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.lanrevan.dabdoob.core.event.Page
import com.lanrevan.dabdoob.core.preferences.Preferences
import com.lanrevan.dabdoob.presenter.ui.myOrders.MyOrdersViewModel
import app.common.AppUtils
import app.home.HomeFragmentDirections
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.getViewModel
import app.tracking.OrderTracker

class ActiveOrderChipFragment : Fragment() {

    lateinit var mainView: ActiveOrderView
    /**
     * Scoped to the parent fragment, so this fragment shares the parent's view model instance;
     * being lazy, it must first be touched after the fragment is attached.
     */
    private val ordersViewModel by lazy { requireParentFragment().getViewModel<MyOrdersViewModel>() }
    private val preferences by inject<Preferences>()

    fun fetchActiveOrders() {
        Log.d("activeorderzzz", "trying")
        // Logged-out users never trigger a fetch, so the observer gets nothing and the strip stays
        // empty.
        if (preferences.isLogin)
            ordersViewModel.fetchActiveOrders()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        mainView = ActiveOrderView(requireContext(), { itemId ->
            preferences.addOrderIdHidden(itemId)
            OrderTracker.trackActiveOrderBannerClosed(itemId, Page.HOME_PAGE)

        }, { itemId ->
            findNavController().navigate(
                HomeFragmentDirections.actionToOrderDetail(
                    itemId.toString(), false, null, null, true,false
                )
            )
        })

        return mainView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bound to viewLifecycleOwner, so a re-created view re-subscribes and receives the latest
        // value already held.
        ordersViewModel.activeOrders.observe(viewLifecycleOwner) {
            it.items?.filter { item ->
                !preferences.orderIdHiddens.contains(item.id)
            }?.let { activeOrderList ->
                it.statuses?.let { statuses ->
                    mainView.submitItems(activeOrderList, statuses)
                }
            }
        }
        // Active orders are fetched only on the first view creation
        if (!AppUtils.ready) {
            // Set before fetching; because the flag lives in AppUtils, it outlives this fragment
            // instance.
            AppUtils.ready = true
            fetchActiveOrders()
        }
    }

}
