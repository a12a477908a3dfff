/*
 * Takes each range of items the paging adapter inserts from its snapshot, drops null placeholders,
 * and passes the loaded items to the PlayerCallbacks held by ReelsView.
 */
package com.lanrevan.dabdoob.presenter.ui.reels

import androidx.recyclerview.widget.RecyclerView
import com.lanrevan.dabdoob.presenter.ui.reels.view.ReelsAdapter

class InsertedItemsObserver(
    private val adapter: ReelsAdapter,
    private val view: ReelsView
) : RecyclerView.AdapterDataObserver() {
    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
        super.onItemRangeInserted(positionStart, itemCount)
        val insertedItems = adapter.snapshot().subList(positionStart, positionStart + itemCount)
        view.pagerStateChangeListener.submitItems(insertedItems.filterNotNull())
    }
}
