/*
 * Wraps a ProductCellView and fixes its height from half the display width. For example, a 1080 px
 * display with a 32 px generalMargin gives margin 16 and containerWidth 540 - 32 = 508. The height
 * is then (508 * 1.4).toInt() = 711.
 */
package app.productcell

import android.view.ViewGroup
import com.dabdoobapp.android.R
import com.lanrevan.dabdoob.core.entity.Product
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import app.adapter.CellViewHolder

class ProductViewHolder(
    private val cellView: ProductCellView,
    private val callback: PositionListener?
) : CellViewHolder<Product>(cellView) {

    init {
        val margin = SizeProvider.generalMargin / 2
        val containerWidth = SizeProvider.displayW / 2 - margin * 2
        cellView.layoutParams = ParamsProvider.Relative.get(
            ViewGroup.LayoutParams.MATCH_PARENT,
            (containerWidth * 1.4).toInt()
        ).margins(margin, margin, margin, margin)

    }

    override fun bind(data: Product) {
        // Resetting to the placeholder first keeps the previous product's image off screen when
        // the new product has no cover.
        cellView.videoCoverView.setImageResource(R.mipmap.placeholder_5x7)
        cellView.setProductData(data)
    }
}
