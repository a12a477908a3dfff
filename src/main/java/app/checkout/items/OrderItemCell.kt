/*
 * Shows one checkout item as a list cell by wrapping an OrderItemView, which setup3 adds with
 * small-padding margins. setup3 must run before bind because the inner view is a lateinit field.
 * bind fills the inner view and sets a debounced click that opens the product detail screen.
 */
package app.checkout.items

import android.annotation.SuppressLint
import android.content.Context
import com.dabdoobapp.android.R
import com.lanrevan.dabdoob.core.entity.checkout.Item
import com.lanrevan.dabdoob.core.event.Page
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.presenter.generalviews.ViewClickUtil
import com.lanrevan.dabdoob.presenter.generalviews.adapter.LanrevanItemView
import app.paybutton.ui.ProductDetailFragmentArgs
import app.navigation.NavigationHelper

@SuppressLint("ViewConstructor")
class OrderItemCell(
    context: Context,
    val size: Int,
    private val isOrderDetail: Boolean
) : LanrevanItemView<Item?>(context) {
    private lateinit var subSummeryCell: OrderItemView

    override fun setup3() {
        subSummeryCell = OrderItemView(context)
        addFullWidthView(
            subSummeryCell,
            ParamsProvider.Frame
                .defaultParams()
                .margins(SizeProvider.smallPadding)
        )
    }

    override fun bind(value: Item?, position: Int) {
        // A divider goes under every row but the last. With size 3, positions 0 and 1 get a line
        // and position 2 does not. A null item leaves the inner view unfilled.
        value?.let { subSummeryCell.bind(it, position < size - 1) }
        ViewClickUtil.setDebouncedClickListener(this) {
            // Outside order details, the current screen is popped before navigating.
            if (!isOrderDetail)
                NavigationHelper.findNavController(this).popBackStack()
            val skuId = value?.sku?.id
            // A null item or a missing sku id still navigates, but with no arguments.
            val args = if (value != null && skuId != null) {
                ProductDetailFragmentArgs(
                    value.sku.product.productId.toString(),
                    skuId,
                    if (isOrderDetail) Page.ORDER_DETAILS else Page.SUBMIT_ORDER
                )
            } else {
                null
            }
            NavigationHelper.findNavController(this).navigate(R.id.productDetailFragment, args?.toBundle())
        }
    }
}
