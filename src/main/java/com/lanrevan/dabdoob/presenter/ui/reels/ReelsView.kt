/*
 * Builds a full-screen vertical pager of reels, with a close button, a basket badge and a product
 * card drawn over it. Paged items come in through submitData and go to the adapter. An adapter
 * observer forwards each inserted batch to the PlayerCallbacks, and the first insertion selects
 * the start position. While the user scrolls, the page transformer decides which page is current,
 * and updateCurrentReel reports that page to the callbacks and rebinds the product card. Player
 * commands arrive through dispatchAction and are posted to the adapter; detach unregisters the
 * page callback and calls the adapter's disposeAll.
 */
package com.lanrevan.dabdoob.presenter.ui.reels

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import android.view.Gravity
import android.widget.FrameLayout
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import anim.PressScaleFeedback
import com.dabdoobapp.android.R
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.IconProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.presenter.ui.reels.player.DabdoobPlayer
import com.lanrevan.dabdoob.presenter.ui.reels.view.ReelsAdapter
import com.lanrevan.dabdoob.presenter.ui.reels.view.SkuView
import app.image.IconContainerView
import app.navigation.NavigationHelper
import app.player.PlayerCallbacks
import playlist.PlaylistItem
import com.lanrevan.dabdoob.presenter.ui.reels.model.ReelAction
import app.toolbar.CartBadgeView

/**
 * Suppresses the lint check for the standard View constructors, since this view can only be built
 * with these extra arguments.
 */
@SuppressLint("ViewConstructor")
class ReelsView(
    context: Context,
    private val startPosition: Int,
    dabdoobPlayer: DabdoobPlayer,
    onBasketClickListener: () -> Unit,
    val pagerStateChangeListener: PlayerCallbacks,
    val onItemClickListener: (PlaylistItem) -> Unit,
    onIteratedClickListener: (PlaylistItem) -> Unit,
    onDeterioratedClickListener: (PlaylistItem) -> Unit
) : FrameLayout(context) {

    private val adapter: ReelsAdapter = ReelsAdapter(
        dabdoobPlayer,
        { pagerStateChangeListener.onDismiss() },
        pagerStateChangeListener::onClear,
        pagerStateChangeListener::onItemMoved,
        pagerStateChangeListener::onItemRemoved
    ).apply {
        registerAdapterDataObserver(InsertedItemsObserver(this, this@ReelsView))
        // Retry once automatically when loading fails, until a refresh succeeds again
        var refreshRetried = false
        addLoadStateListener {
            when (it.source.refresh) {
                is LoadState.Error -> if (!refreshRetried) {
                    // The flag is set before retry() so that an Error from the retried refresh
                    // does not start another retry.
                    refreshRetried = true
                    retry()
                }
                is LoadState.NotLoading -> refreshRetried = false
                else -> {}
            }
        }
        registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                super.onItemRangeInserted(positionStart, itemCount)
                // This runs on every insertion, but the alreadyStarted guard inside
                // initializeStartPosition lets only the first insertion select startPosition.
                initializeStartPosition()
            }
        })
    }

    private val skuView = SkuView(
        context,
        onIteratedClickListener,
        onDeterioratedClickListener
    ).apply { PressScaleFeedback(this) }

    private val basketView = CartBadgeView.create(context)

    private val closeButton = IconContainerView(context).apply {
        setOnClickListener { NavigationHelper.findNavController(this).popBackStack() }
        setIcon(IconProvider.close)
        setColor(ColorProvider.white)
    }

    private val viewPager = ViewPager2(context).apply {
        adapter = this@ReelsView.adapter
        orientation = ViewPager2.ORIENTATION_VERTICAL

        // Picks the page that is more than halfway on screen as the current reel
        setPageTransformer { page, position ->
            val tagTransform = page.getTag(R.id.reels_tag)
            // The adapter must tag each page view with its Int index under R.id.reels_tag, because
            // a missing or non-Int tag makes this cast throw.
            val pageIndex = tagTransform as Int

            Log.d("video-pagez-transform", "$pageIndex $position")
            // Only pages below the current one (position > 0) are checked. For example, page 3 at
            // position 0.3 is more than half on screen and becomes current, while at 0.7 page 2
            // stays or becomes current. The inequality checks keep the same page from being
            // reported again on every scroll frame.
            if (position > 0.0f) {
                if (position < 0.5f && currentPosition != pageIndex) {
                    currentPosition = pageIndex
                    updateCurrentReel()
                    Log.d("video-pagez-transform", "+1")

                } else if (position > 0.5f) {
                    if (currentPosition != pageIndex - 1) {
                        currentPosition = pageIndex - 1
                        updateCurrentReel()
                        Log.d("video-pagez-transform", "-1")

                    }
                }
            }
        }
    }

    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrollStateChanged(state: Int) {
            super.onPageScrollStateChanged(state)

            // State 0 is ViewPager2.SCROLL_STATE_IDLE, so the overlays accept clicks only when the
            // pager is neither being dragged nor settling.
            skuView.isClickable = state == 0
            basketView.isClickable = state == 0
        }
    }

    /**
     * Children are drawn in the order they are added, so the pager goes first and the basket,
     * close button and product card are drawn on top of it.
     */
    init {
        viewPager.registerOnPageChangeCallback(pageChangeCallback)

        basketView.apply {
            setOnClickListener { onBasketClickListener() }
            set(ColorProvider.white)
        }

        addView(viewPager, ParamsProvider.Frame.fullScreen())

        addView(
            basketView, ParamsProvider.Frame.get(
                SizeProvider.normalIconSize,
                SizeProvider.normalIconSize
            )
                .gravity(
                    Gravity.TOP or Gravity.END
                )
                .margins(
                    0,
                    SizeProvider.langH,
                    SizeProvider.smallMargin,
                    0
                )
        )

        addView(
            closeButton, ParamsProvider.Frame.get(
                SizeProvider.normalIconSize,
                SizeProvider.normalIconSize
            )
                .gravity(
                    Gravity.TOP or Gravity.START
                )
                .margins(
                    SizeProvider.smallMargin,
                    SizeProvider.langH,
                    0,
                    0
                )
        )

        addView(
            skuView, ParamsProvider.Frame.defaultParams()
                .gravity(
                    Gravity.BOTTOM
                )
                .margins(
                    SizeProvider.onBoardingTitleMargin,
                    0,
                    SizeProvider.onBoardingTitleMargin,
                    SizeProvider.imageLanrevanLogoW
                )
        )

    }

    /**
     * This field and currentPosition are initialized in declaration order, after the init block
     * above has run.
     */
    var alreadyStarted = false

    var currentPosition = 0

    private fun updateCurrentReel() {
        pagerStateChangeListener.onItemSelected(currentPosition)
        // onItemSelected is reported even when this slot is a null placeholder, but the card and
        // its click listener are rebound only for a loaded item, and the listener captures that
        // item. currentPosition must lie within the snapshot's range.
        adapter.snapshot()[currentPosition]?.let { current ->
            skuView.bindData(current)

            with(skuView) {
                setOnClickListener {
                    onItemClickListener(
                        current
                    )
                }
            }
        }
    }

    fun dispatchAction(position: Int, action: ReelAction) {
        // post queues the action on the view's message queue, so the adapter changes on the UI
        // thread after the caller returns. Mute ignores position.
        post {
            when (action) {
                is ReelAction.Mute -> {
                    adapter.setMuted(action.value)
                }
                ReelAction.Reset -> {
                    adapter.setPlayingPosition(position)
                }
                is ReelAction.State -> adapter.updateUiState(position, action.state)

            }
        }
    }

    /**
     * The adapter's submitData suspends while this PagingData is being presented, so call it from
     * a coroutine that can keep running.
     */
    suspend fun submitData(pagingData: PagingData<PlaylistItem>) {
        adapter.submitData(pagingData)
    }

    /**
     * Returns null when the slot at currentPosition is a placeholder that has not loaded yet.
     */
    val currentReel: PlaylistItem?
        get() = adapter.snapshot()[currentPosition]

    fun detach() {
        viewPager.unregisterOnPageChangeCallback(pageChangeCallback)
        adapter.disposeAll()
    }

    fun moveToNextPage() {
        // Uses the smooth-scrolling overload, so the page transformer updates currentPosition as
        // the next page crosses halfway.
        viewPager.setCurrentItem(viewPager.currentItem + 1)
    }

    fun scrollToPage(index: Int) {
        viewPager.setCurrentItem(index, false)
    }

    fun initializeStartPosition() {
        // The guard keeps later insertions or calls from moving the selection back to
        // startPosition.
        if (!alreadyStarted) {
            currentPosition = startPosition
            updateCurrentReel()
            alreadyStarted = true
        }
    }

    fun resetBasketIcon() {
        basketView.set(ColorProvider.white)
    }

    fun resetState() {
        resetBasketIcon()
        // Returns the basket badge to white and the product card to its default count.
        skuView.updateDefaultCount()
    }
}
