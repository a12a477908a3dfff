/*
 * Binds a Product into a ProductCellView and forwards the cell's click argument to the
 * SkuClickListener. Size and margins are set once at construction, while bind swaps only the data
 * and the click lambda.
 */
package com.lanrevan.dabdoob.presenter.generalviews.homeview.feed

import app.adapter.CellViewHolder
import app.homefeed.SkuClickListener
import app.productcell.ProductCellView
import com.lanrevan.dabdoob.core.entity.Product
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider

class HomeFeedViewHolder(
    private val cellView: ProductCellView,
    private val callback: SkuClickListener
) : CellViewHolder<Product>(
    cellView
) {

    override fun bind(data: Product) {
        cellView.setProductData(data)
        cellView.onCellClicked = {
            callback.onSkuClick(it)
        }
    }

    init {
        val margin = SizeProvider.generalMargin / 2
        val width = (SizeProvider.displayW * 0.384).toInt()
        // Width is 38.4% of the display width and height is 1.4 times that, truncated: a 1000 px
        // display gives 384 by 537.
        val height = (width * 1.4).toInt()
        cellView.layoutParams = ParamsProvider.Relative.get(width, height).margins(margin, margin, margin, margin)
    }
}
