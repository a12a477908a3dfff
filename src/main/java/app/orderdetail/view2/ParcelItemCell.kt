/*
 * Builds a bordered card for one parcel. A header shows the delivery date and parcel number
 * stacked at the start and a status badge at the end, above a non-scrolling list of the parcel's
 * items. setItem fills the header from the Parcel and gives the list a new adapter on every call,
 * so binding again replaces the earlier items instead of adding to them.
 */
package app.orderdetail.view2

import android.content.Context
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.RecyclerView
import recycler.GiftCardAdapter
import recycler.LayoutManagerFactory
import app.checkout.items.OrderItemCell
import app.common.AppUtils
import app.widget.TitleTextView
import com.lanrevan.dabdoob.core.entity.checkout.Parcel
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider
import top.defaults.drawabletoolbox.DrawableBuilder

class ParcelItemCell(context: Context) : LinearLayout(context) {

    val headerLayout = RelativeLayout(context)
    val deliveryLayout = LinearLayout(context)
    val txtDeliveryTime = TitleTextView(context)
    private val txtParcelNumber = TitleTextView(context)
    private val txtStatus = TitleTextView(context)
    private val itemsRecyclerView = RecyclerView(context)

    init {

        orientation = VERTICAL

        // The delivery column keeps the default start position, while the status badge is pinned
        // to the parent end with a fixed width and height from SizeProvider.
        headerLayout.addView(deliveryLayout, ParamsProvider.Relative.wrapContent().margins(SizeProvider.generalMargin,SizeProvider.generalMargin,SizeProvider.generalMargin,0))

        headerLayout.addView(txtStatus,ParamsProvider.Relative.get(SizeProvider.orderStatusW,SizeProvider.orderStatusH).alignParentEnd().margins(SizeProvider.generalMargin,SizeProvider.generalMargin,SizeProvider.generalMargin,0))

        txtStatus.setTextSizePixel(SizeProvider.normalTextSize)
        txtStatus.centerText()
        deliveryLayout.orientation = VERTICAL
        deliveryLayout.addView(txtDeliveryTime, ParamsProvider.Linear.defaultParams())
        deliveryLayout.addView(txtParcelNumber,ParamsProvider.Linear.defaultParams())

        txtDeliveryTime.setTextSizePixel(SizeProvider.mediumTextSize)
        txtDeliveryTime.setTextColor(ColorProvider.blackTextColor)
        txtParcelNumber.setTextSizePixel(SizeProvider.normalTextSize)
        txtParcelNumber.setTextColor(ColorProvider.grayTextColor)

        addView(headerLayout, ParamsProvider.Linear.defaultParams())
        addView(itemsRecyclerView, ParamsProvider.Linear.defaultParams())
        itemsRecyclerView.layoutManager = LayoutManagerFactory.createLayoutManager(context, 1)

        // The card outline is a 2 dp gray stroke with rounded corners, drawn as the whole view's
        // background.
        background = DrawableBuilder().strokeWidth(SizeProvider.dpToPx(2)).strokeColor(ColorProvider.grayBorder).cornerRadius(SizeProvider.selectImageRadius.toInt()).build()
    }


    fun setItem(value: Parcel?) {
        val status = value?.status
        txtStatus.text = status?.text

        // If the status has no color, the badge keeps the background and text color it already
        // had.
        status?.color?.let {
            // status color at low alpha as the badge background
            txtStatus.setBackground(
                AppUtils.createRoundedDrawable(
                    ColorUtils.setAlphaComponent(ColorProvider.parseColor(it), 48),
                    Int.MAX_VALUE, false
                )
            )
            txtStatus.setTextColor(ColorProvider.parseColor(it))
        }
        // The delivery and parcel labels are joined straight onto the date and number, with no
        // separator added here.
        txtDeliveryTime.text = "${StringProvider.delivery}${value?.deliveryDate}"
        txtParcelNumber.text = "${StringProvider.parcel}${value?.number}"
        val adapter = GiftCardAdapter(cancelRecycle = true)
        itemsRecyclerView.adapter = adapter
        // With nested scrolling off, the inner list moves with the outer scrolling container
        // instead of scrolling on its own.
        itemsRecyclerView.isNestedScrollingEnabled = false
        value?.items?.forEach {
            // Each cell gets the parcel's total item count, for example 3 for a three-item parcel,
            // along with the item bound to it.
            adapter.addItem(OrderItemCell(context,value.items?.size ?: 0,true), it)
        }
    }



}
