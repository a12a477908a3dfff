/*
 * Builds feed rows for a list of Product items: each view holder gets a fresh ProductCellView plus
 * a listener that sends the clicked SKU id and the adapter's items to the SkuCallback given at
 * construction.
 */
package app.homefeed

import app.adapter.BaseListAdapter
import android.content.Context
import android.view.ViewGroup
import com.lanrevan.dabdoob.core.entity.Product
import com.lanrevan.dabdoob.presenter.generalviews.homeview.feed.HomeFeedViewHolder
import app.productcell.ProductCellView

class HomeFeedAdapter(
    private val callback: SkuCallback,
) : BaseListAdapter<Product, HomeFeedViewHolder>() {

    open fun createItemView(context: Context): ProductCellView {
        return ProductCellView(context)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeFeedViewHolder {
        val context = parent.context
        val cellView = createItemView(context)
        val listener = object : SkuClickListener {
            override fun onSkuClick(skuId: String) {
                // items is read when the click happens, not when the holder is created, so the
                // callback gets the list as it stands at click time.
                callback.onSkuSelected(skuId, items)
            }
        }
        return HomeFeedViewHolder(cellView, listener)
    }

}
