/*
 * Hosts the paged offer list and connects it to OffersViewModel, which Koin supplies. Changing the
 * country reopens the area selector for the Offers page. After the area check, each PagingData
 * emitted by offers goes to the adapter, and the empty view is toggled once paging ends. Offers
 * bound to the list for the first time are reported to the view model as seen, and the retry
 * action refreshes the data.
 */
package com.lanrevan.dabdoob.presenter.ui.offer

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.lanrevan.dabdoob.core.base.BaseAuthFragment
import com.lanrevan.dabdoob.core.entity.Country
import com.lanrevan.dabdoob.core.event.Page
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

class OfferListFragment : BaseAuthFragment() {
    private val offersViewModel: OffersViewModel by viewModel()
    lateinit var offerListView: OfferListView

    override fun createViewModel(): OffersViewModel {
        return offersViewModel
    }

    override fun createContentView(): View {
        // The view is kept in a lateinit field, so onAreaCheckDone depends on this method having
        // already run.
        offerListView = OfferListView(requireContext())
        return offerListView
    }

    override fun onCountryChanged(country: Country) {
        openAreaSelector(country, Page.Offers)
    }

    override fun onAreaCheckDone() {
        offersViewModel.offers.observe(viewLifecycleOwner) {
            // submitData is a suspend function, so it runs in the view lifecycle's scope.
            viewLifecycleOwner.lifecycleScope.launch {
                offerListView.offersAdapter.apply {
                    // Show the empty view once paging has reached the end with no items
                    addLoadStateListener {
                        // The check only runs once append is exhausted, so the empty state never
                        // shows while more pages can still arrive: 0 items shows the empty view
                        // and 5 items hides it.
                        if (it.append.endOfPaginationReached)
                            if (itemCount < 1)
                                offerListView.emptyListView.visibility = View.VISIBLE
                            else
                                offerListView.emptyListView.visibility = View.GONE
                    }
                    submitData(it)
                }
            }
        }

        // Receives offer ids from the adapter, which sends each id at most once.
        offerListView.offersAdapter.bindCallback = { offerId ->
            offersViewModel.setSeen(offerId)
        }
        setRetryAction { offersViewModel.refresh() }
    }
}
