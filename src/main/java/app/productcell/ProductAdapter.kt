/*
 * Paging adapter that creates a ProductCellView for each holder and passes holders the shared
 * callback. On every bind it installs a debounced click listener that reports the cell's position
 * to that callback.
 */
package app.productcell

import android.content.Context
import android.view.ViewGroup
import com.lanrevan.dabdoob.core.entity.Product
import com.lanrevan.dabdoob.presenter.generalviews.ViewClickUtil
import paging.PagingAdapter

class ProductAdapter(private val callback: GridCallback) : PagingAdapter<Product, ProductViewHolder>(callback) {

    fun createCellView(context: Context): ProductCellView {
        return ProductCellView(context)
    }

    override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val view = holder.itemView
        // The position is read at click time and reported through the shared callback.
        ViewClickUtil.setDebouncedClickListener(view) {
            // The position is read at click time, so later inserts or removals are reflected. A
            // negative value means the holder has left the adapter, and the click is ignored.
            val currentPosition = holder.adapterPosition
            if (currentPosition >= 0) {
                callback.onPositionSelected(currentPosition)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductViewHolder {
        val cellView1 = createCellView(parent.context)
        return ProductViewHolder(cellView1, callback)
    }
}
