/*
 * Shows a paged grid of video products, backed by the FeedViewModel that is shared with the host
 * activity. createContentView builds the grid, resets the result event, starts the first load with
 * an empty cursor and then subscribes. Each posted ProductList updates the stored pagination, the
 * toolbar title and the grid. Scrolling asks for later pages through onPageRequested using the
 * stored cursor, and a tap opens reels seeded with the grid's current items.
 */
package com.lanrevan.dabdoob.presenter.ui.feed

import android.util.Log
import android.view.View
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.common.LoadingViewModel
import app.feed.FeedListDirections
import app.feed.FeedListFragmentArgs
import app.feed.ProductGridView
import app.productcell.GridCallback
import app.tracking.VideoEventTracker
import com.lanrevan.dabdoob.core.SingleLiveEvent
import com.lanrevan.dabdoob.core.base.BaseFragment
import com.lanrevan.dabdoob.core.entity.ProductList
import com.lanrevan.dabdoob.core.event.Page
import com.lanrevan.dabdoob.presenter.ui.reels.model.InitialReels
import db.LanguageManager
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class FeedListFragment : BaseFragment(), GridCallback {

    /**
     * The view model is scoped to the host activity, so products and pagination outlive this
     * fragment until onDestroy clears the products.
     */
    private val viewModel: FeedViewModel by sharedViewModel()
    private var contentView: ProductGridView? = null
    private val navArgs: FeedListFragmentArgs by navArgs()

    override fun createViewModel(): LoadingViewModel {
        return viewModel
    }

    override fun createContentView(): View {
        // A fresh event is set before observing, so a ProductList posted for an earlier instance
        // of this screen is not delivered to the new grid.
        viewModel.productListEvent = SingleLiveEvent()
        val gridView = ProductGridView(requireContext(), this)
        gridView.setOnBackClickListener {
            findNavController().popBackStack()
        }
        gridView.setOnBasketClickListener {
            navigate(FeedListDirections.actionFeedListToBasket(
                Page.VIDEO_LIST,
                null,
                null,
            ))
        }
        // An empty cursor requests the first page; later pages come from onPageRequested.
        viewModel.loadProducts(cursor = "")
        VideoEventTracker.trackVideoListViewed(
            navArgs.fromPage,
            navArgs.fromEntity,
            navArgs.fromEntitySection,
            navArgs.fromEntitySlug,
        )
        contentView = gridView
        observeViewModel()
        return gridView
    }

    override fun onDestroy() {
        super.onDestroy()
        // Empties the shared list, so the next visit does not find this visit's products ahead of
        // its own.
        viewModel.products.clear()
    }

    override fun onResume() {
        super.onResume()
        contentView?.resetToolbar()
    }

    override fun onPageRequested(pageIndex: Int) {
        Log.d("FeedListFragment", "---------- fetchNextChunk($pageIndex)")
        // A load starts only when a response has already set pagination, that pagination reports
        // more items, and it carries a non-null cursor; in every other case the request is
        // ignored.
        viewModel.pagination?.let { pagination ->
            setSnackbarEnabled(false)
            if (pagination.isMoreItem) {
                pagination.cursor?.let {
                    viewModel.loadProducts(cursor = it)
                }
            }
        }
    }

    /**
     * Opens reels at the tapped position with every item currently in the grid and the last
     * response's cursor, so reels can keep paging from there; any exception thrown while
     * navigating is caught and discarded.
     */
    override fun onPositionSelected(position: Int) {
        try {
            navigate(
                FeedListDirections.actionFeedListToReelsFragment(
                    InitialReels(
                        contentView?.items ?: listOf(),
                        InitialReels.Cursor(
                            viewModel.productListEvent.value?.pagination?.cursor,
                        ),
                        InitialReels.From.FEED_LIST,
                        position,
                        Page.VIDEO_LIST,
                        null,
                        null,
                        null,
                    )
                )
            )
        } catch ( e: Exception ) {}
    }


    private fun observeViewModel() {
        // Each result replaces the stored pagination before its items are used, so the next page
        // request reads the newest cursor; the same items are appended to the shared products list
        // and passed to the grid.
        viewModel.productListEvent.observe(this) { result: ProductList ->
            viewModel.pagination = result.pagination
            contentView?.setToolbarTitle(
                result.title.orEmpty(),
                LanguageManager.getCurrentLang().rtl,
            )
            setLoadingVisible(false)
            setRetryable(isRetryAble = false)
            viewModel.products.addAll(result.items)
            contentView?.setData(result.items)
        }
    }
}
