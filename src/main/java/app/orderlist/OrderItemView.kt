/*
 * Renders one row of the orders list. setup3 builds a padded white column of four text lines, and
 * bind fills them from a possibly null OrderListItem and sets the tap handler. Missing fields fall
 * back to empty text, so a null item shows only the order-id label. A tap navigates through the
 * NavController found from this view to the order detail destination.
 */
package app.orderlist

import android.content.Context
import android.graphics.Color
import android.widget.LinearLayout
import androidx.navigation.findNavController
import app.common.AppUtils
import app.orders.MyOrdersDirections
import app.widget.TitleTextView
import com.lanrevan.dabdoob.core.entity.OrderListItem
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider
import com.lanrevan.dabdoob.presenter.generalviews.ViewClickUtil
import com.lanrevan.dabdoob.presenter.generalviews.adapter.LanrevanItemView

/**
 * One row of the orders list: the order's code, date, amount and status. A tap opens the order.
 */
class OrderItemView(context: Context) : LanrevanItemView<OrderListItem?>(context) {

    private val codeText = TitleTextView(context)
    private val dateText = TitleTextView(context)
    private val payText = TitleTextView(context)
    private val statusText = TitleTextView(context)

    override fun setup3() {
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        layout.setPadding(SizeProvider.normalPadding, SizeProvider.normalPadding, SizeProvider.normalPadding, SizeProvider.normalPadding)
        layout.setBackgroundColor(ColorProvider.white)
        codeText.setTextColor(ColorProvider.blackTextColor)
        codeText.setTextSizePixel(SizeProvider.largeTextSize)
        codeText.setBold(true)
        dateText.setTextColor(ColorProvider.grayTextColor)
        dateText.setTextSizePixel(SizeProvider.mediumTextSize)
        payText.setTextColor(ColorProvider.blackTextColor)
        payText.setTextSizePixel(SizeProvider.mediumTextSize)
        statusText.setTextSizePixel(SizeProvider.mediumTextSize)
        layout.addView(codeText, ParamsProvider.Linear.wrapContent())
        layout.addView(dateText, ParamsProvider.Linear.wrapContent().margins(0, SizeProvider.verySmallPadding, 0, 0))
        layout.addView(payText, ParamsProvider.Linear.wrapContent().margins(0, SizeProvider.verySmallPadding, 0, 0))
        layout.addView(statusText, ParamsProvider.Linear.wrapContent().margins(0, SizeProvider.verySmallPadding, 0, 0))
        // The bottom margin of smallPadding leaves a gap between consecutive rows.
        addFullWidthView(layout, ParamsProvider.Frame.defaultParams().margins(0, 0, 0, SizeProvider.smallPadding))
    }

    override fun bind(value: OrderListItem?, position: Int) {
        codeText.text = StringProvider.orderId + " " + (value?.code ?: "")
        // When formatUtcDateTime returns null the raw string is shown; for example an
        // unformattable "x" shows as "x", and a null date shows nothing.
        dateText.text = value?.date?.let { AppUtils.formatUtcDateTime(it) ?: it } ?: ""
        payText.text = value?.pay ?: ""
        statusText.text = value?.status?.text ?: ""
        // A colour string that parseColor rejects, such as "green!", throws inside runCatching and
        // becomes null, so the gray default is used; a missing status or colour falls back the
        // same way.
        statusText.setTextColor(value?.status?.color?.let { runCatching { Color.parseColor(it) }.getOrNull() } ?: ColorProvider.grayTextColor)
        // Set on each bind with that bind's value captured; a null item makes the tap do nothing.
        ViewClickUtil.setDebouncedClickListener(this) {
            value?.let { order ->
                findNavController().navigate(
                    MyOrdersDirections.actionMyOrderToOrderDetail(order.id.toString(), hasOpenedFromMyOrders = true)
                )
            }
        }
    }
}
