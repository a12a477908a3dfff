/*
 * A horizontally scrolling list of active order cards. The list carries half of a 16 dp edge as
 * padding and hands the other half to a spacing decoration, with clipToPadding off so cards scroll
 * through the padding. submitItems waits for the pre-draw pass to learn the list width, then
 * installs a fresh adapter over a mutable copy of the items. The adapter makes each card 85% of
 * that width when there are several. Closing a card removes it locally after calling back, and
 * when one card is left every card is rebound at full width.
 */
package com.lanrevan.dabdoob.presenter.ui.baseuiactivity.home.activeOrder

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.core.view.doOnPreDraw
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.network.model.response.ActiveOrderItemResponse
import com.lanrevan.dabdoob.network.model.response.ActiveOrderStatusResponse
import app.ui.views.BaseListAdapter
import app.ui.views.ItemViewHolder
import app.ui.views.SpacingItemDecoration

@SuppressLint("ViewConstructor")
class ActiveOrderView(
    context: Context,
    private val itemCloseCallback: (itemId: Int) -> Unit,
    private val itemClickCallback: (itemId: Int) -> Unit
) : RecyclerView(context) {

    private val edgePadding = SizeProvider.dpToPx(16)

    init {
        layoutManager = LinearLayoutManager(context).also {
            it.orientation = LinearLayoutManager.HORIZONTAL
        }
        setPadding(edgePadding / 2, 0, edgePadding / 2, 0)
        clipToPadding = false

        addItemDecoration(
            SpacingItemDecoration(
                left = edgePadding / 2,
                top = 0,
                edgePadding / 2,
                0
            )
        )
    }


    fun submitItems(
        items: List<ActiveOrderItemResponse>,
        statuses: List<ActiveOrderStatusResponse>
    ) {
        // The width is only known after layout, so adapter creation waits for the next pre-draw,
        // where it.width is measured.
        doOnPreDraw {
            // Each call replaces the whole adapter, which drops any earlier card list and resets
            // fullWidth to false.
            adapter = ActiveOrderListAdapter(
                items.toMutableList(),
                statuses,
                it.width,
                itemCloseCallback,
                itemClickCallback
            )
        }
    }


    private class ActiveOrderListAdapter(
        private val items: MutableList<ActiveOrderItemResponse>,
        private val statuses: List<ActiveOrderStatusResponse>,
        private val itemWidth: Int,
        val itemCloseCallback: (itemId: Int) -> Unit,
        val itemClickCallback: (itemId: Int) -> Unit
    ) : BaseListAdapter<ActiveOrderItemResponse>() {

        // Set once the list shrinks to a single item so it spans the full width
        var fullWidth = false

        override fun bindItem(holder: ItemViewHolder, position: Int) {
            val view = holder.itemView as ActiveOrderItemView
            val item = items[position]
            view.bind(item, statuses)

            view.setClickAction { itemClickCallback.invoke(item.id) }

            view.setCloseAction {
                // A snapshot is taken so the index is found before removal. For example, with [A,
                // B, C] and B closed, the index is 1, B is removed and position 1 is notified.
                val prevItems = items.toList()
                itemCloseCallback.invoke(item.id)
                items.removeAt(prevItems.indexOf(item))
                notifyItemRemoved(prevItems.indexOf(item))
                // A size of 2 before removal means one card remains, so fullWidth is set and all
                // cards are rebound to stretch it.
                if (prevItems.size == 2) {
                    fullWidth = true
                    notifyDataSetChanged()
                }
            }
            // This overrides the 85% width given in onCreateViewHolder, because holders created
            // while there were several cards keep that width until rebound.
            if (fullWidth)
                view.layoutParams = ParamsProvider.Recycler.get(MATCH_PARENT, WRAP_CONTENT)
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onCreateViewHolder(
            context: Context,
            viewType: Int,
        ): ItemViewHolder {
            val view = ActiveOrderItemView(context)
            // The choice uses the item count at the moment the holder is created, not at bind
            // time.
            view.layoutParams = if (items.size > 1) {
                // Each card takes 85% of the list width, e.g. 1000 px gives 850 px, leaving part
                // of the next card visible.
                ParamsProvider.Recycler.get((itemWidth * 0.85f).toInt(), WRAP_CONTENT)
            } else ParamsProvider.Linear.get(MATCH_PARENT, WRAP_CONTENT)

            return ItemViewHolder(view)
        }
    }

}
