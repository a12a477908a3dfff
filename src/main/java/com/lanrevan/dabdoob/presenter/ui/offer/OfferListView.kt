/*
 * Lays out a vertical screen with a back toolbar on top and, under it, a frame that fills the
 * remaining height. The frame stacks the offer RecyclerView and an empty-list view. The adapter
 * and the empty view are public so that the hosting fragment can submit paged data, register the
 * seen callback and switch the empty state. The adapter binds each offer into an OfferItemView,
 * and it passes an unseen offer's id outward the first time that offer is bound.
 */
package com.lanrevan.dabdoob.presenter.ui.offer

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.views.ItemViewHolder
import app.ui.views.SpacingItemDecoration
import com.lanrevan.dabdoob.core.entity.OfferItem
import com.lanrevan.dabdoob.core.provider.IconProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider
import com.lanrevan.dabdoob.presenter.generalviews.EmptyListView
import com.lanrevan.dabdoob.presenter.generalviews.toolbar.CustomToolbar
import com.lanrevan.dabdoob.presenter.ui.offer.items.OfferItemView

class OfferListView(context: Context) : LinearLayout(context) {

    private val contentFrame = FrameLayout(context)
    private val toolbar = CustomToolbar(context)
    private val recyclerView = RecyclerView(context)
    val offersAdapter = OffersAdapter()
    /**
     * Starts hidden, and the fragment shows it only after paging ends with no items.
     */
    val emptyListView = EmptyListView(context).apply {
        setIconAndText(IconProvider.referral, StringProvider.noPromotionsYet)
        visibility = View.GONE
    }

    init {
        orientation = VERTICAL
        setBackgroundColor(Color.WHITE)

        addView(toolbar, ParamsProvider.Linear.defaultParams())
        contentFrame.apply {
            addView(recyclerView, ParamsProvider.Frame.fullScreen())
            // It is added after the recycler, so when it is visible it draws over the list in the
            // frame.
            addView(emptyListView, ParamsProvider.Frame.fullScreen())
        }
        addView(contentFrame, ParamsProvider.Linear.availableHeightParams())

        toolbar.apply {
            showToolbar(CustomToolbar.Toolbar.BACK_TOOLBAR)
            setTitle(StringProvider.sideMenuOffers)
        }

        recyclerView.apply {
            addItemDecoration(SpacingItemDecoration(SizeProvider.generalPadding))
            val generalPadding = SizeProvider.generalPadding
            setPadding(
                generalPadding,
                generalPadding,
                generalPadding,
                generalPadding
            )
            // The padding spaces the list from the edges, and turning off clipping still lets
            // items scroll under the padded area.
            clipToPadding = false
            adapter = offersAdapter
            layoutManager = LinearLayoutManager(context).apply {
                orientation = LinearLayoutManager.VERTICAL
            }
        }
    }

    /**
     * DiffUtil matches rows by id, then compares whole items with equals to decide whether a
     * matched row needs rebinding.
     */
    class OffersAdapter : PagingDataAdapter<OfferItem, ItemViewHolder>(
        object : DiffUtil.ItemCallback<OfferItem>() {
            override fun areItemsTheSame(oldItem: OfferItem, newItem: OfferItem): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: OfferItem, newItem: OfferItem): Boolean {
                return oldItem == newItem
            }
        }
    ) {
        // Holds ids already reported for the life of the adapter, which stops rebinding after
        // scrolling from calling bindCallback again. It is a list, so each contains check scans
        // every reported id.
        private val seenIds = mutableListOf<Int>()
        // Defaults to a no-op, so binds that happen before the fragment sets it report nothing.
        var bindCallback: (Int) -> Unit = {}
        // The cast relies on onCreateViewHolder always creating an OfferItemView.
        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            val item = getItem(position)
            (holder.itemView as OfferItemView).apply {
                set(item!!)
                // Report each unseen offer only once
                if (!item.isSeen && !seenIds.contains(item.id)) {
                    seenIds.add(item.id)
                    bindCallback(item.id)
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
            val view = OfferItemView(parent.context)
            view.layoutParams = ParamsProvider.Recycler.defaultParams()
            return ItemViewHolder(view)
        }
    }
}
