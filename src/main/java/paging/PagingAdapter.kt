/*
 * Adapter that asks its PagingCallback for the next page when the last row is bound, and lets
 * callers append the loaded items.
 */
package paging

import app.adapter.BaseListAdapter
import app.adapter.CellViewHolder

abstract class PagingAdapter<D, VH : CellViewHolder<D>>(
    private val pagingCallback: PagingCallback,

    ): BaseListAdapter<D, VH>() {

    override fun onBindViewHolder(holder: VH, position: Int) {
        super.onBindViewHolder(holder, position)

        // requestedAtCount stops repeat requests: with 20 items, binding row 19 requests page 1
        // and stores 20, and rebinding it requests nothing until the item count changes.
        if (isLastPosition(position) && itemCount != requestedAtCount) {
            requestedAtCount = itemCount
            pagingCallback.onPageRequested(++currentPage)
        }
    }
    protected open fun isLastPosition(position: Int):Boolean {
        return position == itemCount - 1
    }

    private var currentPage: Int = 0

    private var requestedAtCount: Int = -1


    fun appendItems(source: List<D>) {
        // Gives items.size in both cases, because an empty list has size 0, so items go at the
        // end.
        val index = if (this.items.isNotEmpty()) this.items.size else 0
        this.items.addAll(index, source)
        this.notifyItemRangeInserted(index, source.size)
    }


}
