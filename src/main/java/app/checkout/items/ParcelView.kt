/*
 * A card for one delivery parcel: a gray header with a car icon and the delivery date, a 2dp
 * divider, then a vertical list of the parcel's items. init builds and styles the whole layout
 * once. setup attaches a fresh GiftCardAdapter and fills in the date and the list, so calling it
 * again shows the new parcel's items instead of adding to the old ones. getLine and
 * getRecyclerView expose the divider and the list so callers can change them.
 */
package app.checkout.items

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.image.IconContainerView
import recycler.GiftCardAdapter
import recycler.LayoutManagerFactory
import app.widget.TitleTextView
import com.lanrevan.dabdoob.core.entity.checkout.Parcel
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.IconProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider
import top.defaults.drawabletoolbox.DrawableBuilder

class ParcelView(context: Context) : LinearLayout(context) {

    private val topBox = LinearLayout(context)
    private val deliveryDate = TitleTextView(context)
    private val deliveryDateIcon = IconContainerView(context)
    private val txtDeliveryDate = TitleTextView(context)
    private val parcelItemsRecycler = RecyclerView(context)
    /**
     * This field is replaced on every setup call, and the instance created here is never attached
     * to the recycler.
     */
    private var itemsAdapter: GiftCardAdapter = GiftCardAdapter()
    private val line = View(context)

    init {
        orientation = VERTICAL
        // The 2dp margins on the top and sides keep the gray header inside the 2dp outer stroke
        // drawn further down in init.
        addView(topBox, ParamsProvider.Linear.defaultParams().margins(SizeProvider.dpToPx(2), SizeProvider.dpToPx(2), SizeProvider.dpToPx(2), 0))
        addView(line, ParamsProvider.Linear.get(ViewGroup.LayoutParams.MATCH_PARENT, SizeProvider.dpToPx(2)))
        addView(parcelItemsRecycler, ParamsProvider.Linear.defaultParams())

        topBox.orientation = HORIZONTAL
        topBox.addView(deliveryDateIcon,
                ParamsProvider.Linear.get(SizeProvider.normalIconSize, SizeProvider.normalIconSize).margins(SizeProvider.largePadding, SizeProvider.normalPadding, SizeProvider.largePadding, SizeProvider.normalPadding))
        topBox.addView(deliveryDate, ParamsProvider.Linear.wrapContent().margins(0, 0, SizeProvider.verySmallPadding, 0).gravity(Gravity.CENTER))
        topBox.addView(txtDeliveryDate, ParamsProvider.Linear.wrapContent().margins(0, 0, SizeProvider.verySmallPadding, 0).gravity(Gravity.CENTER))
        // Only the top corners are rounded, so the header fits the rounded card outline while its
        // bottom edge meets the divider.
        topBox.background = DrawableBuilder().solidColor(ColorProvider.grayBox).topLeftRadius(SizeProvider.selectImageRadius.toInt()).topRightRadius(SizeProvider.selectImageRadius.toInt()).build()
        background = DrawableBuilder().strokeColor(ColorProvider.grayBorder).strokeWidth(SizeProvider.dpToPx(2)).cornerRadius(SizeProvider.selectImageRadius.toInt()).build()
        deliveryDateIcon.setIcon(IconProvider.carIcon)
        deliveryDateIcon.setColor(ColorProvider.blackTextColor)
        deliveryDate.setTextSizePixel(SizeProvider.normalTextSize)
        deliveryDate.setTextColor(ColorProvider.grayTextColor)
        deliveryDate.text = StringProvider.checkoutDeliverDate
        txtDeliveryDate.setTextSizePixel(SizeProvider.mediumTextSize)
        txtDeliveryDate.setBold(true)
        txtDeliveryDate.setTextColor(ColorProvider.blackTextColor)
        line.setBackgroundColor(ColorProvider.grayBorder)
        // A vertical layout manager stacks the item cells under the header.
        parcelItemsRecycler.layoutManager = LayoutManagerFactory.createLayoutManager(context, LinearLayoutManager.VERTICAL)
    }

    fun getLine() = line

    fun getRecyclerView() = parcelItemsRecycler

    fun setup(parcel: Parcel) {
        itemsAdapter = GiftCardAdapter()
        parcelItemsRecycler.adapter = itemsAdapter
        deliveryDate.text = StringProvider.checkoutDeliverDate
        txtDeliveryDate.text = parcel.deliveryDate
        for (item in parcel.items) {
            // Each cell is given the parcel's total item count, for example 3 for a three-item
            // parcel, and one cell is added per item in list order.
            itemsAdapter.addItem(OrderItemCell(context, parcel.items.size, false), item)
        }
    }
}
