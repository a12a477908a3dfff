/*
 * Adapter item view that shows one notify entry in a NotifyOrderCell and sends taps back to the
 * host through the callbacks in NotifyExternalData. The adapter calls setup2 once to build the
 * cell, hands over the callbacks via onExternalData, and then calls bind for each item. Until
 * callbacks arrive, externalData is null and taps do nothing but the analytics call.
 */
package app.notify2

import android.os.Handler
import android.os.Looper
import app.tracking.AnalyticsTracker
import com.lanrevan.dabdoob.core.entity.NotifyItem
import com.lanrevan.dabdoob.core.event.ActionType
import com.lanrevan.dabdoob.core.event.Page
import com.lanrevan.dabdoob.core.provider.ParamsProvider.Frame
import com.lanrevan.dabdoob.core.provider.SizeProvider.generalMargin
import com.lanrevan.dabdoob.presenter.generalviews.ViewClickUtil
import com.lanrevan.dabdoob.presenter.generalviews.adapter.nzAdapter.LanrevanItemViewV2

class NotifyItemView : LanrevanItemViewV2<NotifyItem, NotifyExternalData>() {

    lateinit var orderCell: NotifyOrderCell
    var externalData: NotifyExternalData? = null
    /**
     * Kept in a field because bind's listeners read it only when a tap happens, not at bind time.
     */
    override fun onExternalData(value: NotifyExternalData?) {
        externalData = value
    }

    override fun setup2() {
        orderCell = NotifyOrderCell(context)
        // Half a margin above and below, so two stacked cells are one full generalMargin apart.
        val p = Frame.defaultParams().margins(0, generalMargin/2, 0, generalMargin/2)
        addFullWidthView(orderCell, p)
    }

    override fun bind(value: NotifyItem?, position: Int) {
        orderCell.setup(value)

        // Taps are ignored while the flag is set; it is cleared 3 s after the latest tap
        var isClick = false
        orderCell.deleteIcon.setOnClickListener {
            if (!isClick) {
                // The adapter position is passed as the element id, and the string SKU id is
                // parsed to Int, falling back to 0 when absent.
                externalData?.removeAct?.invoke(position, value?.sku?.id?.toInt() ?: 0, value?.area?.id ?: 0)
                AnalyticsTracker.trackNotifyMe(
                    value?.sku?.product?.productId.toString(),
                    value?.sku?.product?.slug ?: "",
                    value?.sku?.id ?: "0",
                    value?.sku?.slug ?: "",
                    true,
                    (value?.sku?.price?.price ?: "0.0").toDouble(),
                    value?.sku?.price?.oldPrice,
                    Page.NOTIFY_LIST,
                    null,
                    null,
                    action = ActionType.REMOVE
                )
            }
            isClick = true
            // Needs a looper on the calling thread, which click listeners have because they run on
            // the main thread.
            Handler(Looper.myLooper()!!).postDelayed({isClick = false}, 3000)
        }
        ViewClickUtil.instance.setDebouncedClickListener(orderCell) {
            // When the area id is null the lambda returns early and openAct is not called.
            externalData?.openAct?.invoke(value?.area?.id ?: return@setDebouncedClickListener, value.sku?.id!!)
        }

    }
}
