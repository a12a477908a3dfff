/*
 * Shows a growing list of brands in a RecyclerView, one image cell per brand, with data only ever
 * appended. Callers register a click listener and an end-reached listener. Binding the last row
 * fires the end-reached callback, which a caller can use to load the next page and pass it to
 * addBrands. Each bind installs a fresh click listener through ViewClickUtil that captures the
 * brand currently bound to that cell.
 */
package app.brands

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.media.loadImageWithPlaceholder
import com.lanrevan.dabdoob.core.entity.UiBrand
import com.lanrevan.dabdoob.presenter.generalviews.ViewClickUtil
import home.brand.ProductImageCell
import java.util.LinkedList

class BrandAdapter : RecyclerView.Adapter<BrandAdapter.BrandViewHolder>() {

    private val brands = LinkedList<UiBrand>()
    private var onItemClick: ((UiBrand) -> Unit)? = null
    private var onEndReached: (() -> Unit)? = null

    /**
     * Appends after the existing items and notifies only the new range. For example, with 10
     * brands and 5 new ones, rows 10 to 14 are announced as inserted. An empty list notifies a
     * zero-length range.
     */
    fun addBrands(newData: List<UiBrand>) {
        val start = brands.size
        brands.addAll(newData)
        notifyItemRangeInserted(start, newData.size)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BrandViewHolder {
        val cell = ProductImageCell(parent.context, true)
        return BrandViewHolder(cell)
    }

    override fun onBindViewHolder(holder: BrandViewHolder, position: Int) {
        val brand = brands[position]


        (holder.itemView as? ProductImageCell)?.let { cell ->
            brand.brandImage?.let {
                cell.imageView.loadImageWithPlaceholder(it)
            }

            ViewClickUtil.setDebouncedClickListener(cell) {
                onCellClick(this, brand, it)
            }
        }
        // Reaching the last index asks the listener for more data; for example, position 9 of 10
        // items. This happens on every bind of that row.
        if (position == brands.size - 1) {
            onEndReached?.invoke()
        }
    }

    private fun onCellClick(
        adapter: BrandAdapter,
        data: UiBrand, view: View
    ) {
        // The listener is read at click time, so one set after binding still receives clicks.
        adapter.onItemClick?.invoke(data)
    }

    override fun getItemCount(): Int = brands.size

    fun setOnItemClickListener(listener: ((UiBrand) -> Unit)?) {
        onItemClick = listener
    }

    fun setOnEndReachedListener(listener: (() -> Unit)?) {
        onEndReached = listener
    }

    inner class BrandViewHolder(private val cellView: View) : RecyclerView.ViewHolder(cellView)


}
