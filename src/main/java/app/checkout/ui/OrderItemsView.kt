/*
 * Renders an order summary: a large title followed by a vertical RecyclerView with one
 * ParcelItemView per Parcel. Construction installs an empty adapter. Each set call builds a new
 * adapter, fills it and swaps it in, so earlier parcels are replaced rather than appended to.
 * getLists returns the cartLists field itself, so changes a caller makes to it change this view's
 * list.
 */
package app.checkout.ui

import android.content.Context
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import recycler.GiftCardAdapter
import recycler.LayoutManagerFactory
import app.checkout.items.ParcelItemView
import app.widget.TitleTextView
import com.lanrevan.dabdoob.core.entity.LocalCart
import com.lanrevan.dabdoob.core.entity.checkout.Parcel
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider

class OrderItemsView(context: Context) : LinearLayout(context) {
    private val summaryTitle = TitleTextView(context)
    private var itemsRecycler = RecyclerView(context)
    private var itemsAdapter = GiftCardAdapter(true)

    private val cartLists = ArrayList<List<LocalCart>>()
    init {
        orientation = VERTICAL
        initViews()
    }
    private fun initViews() {

        this.orientation = VERTICAL
        this.addView(summaryTitle, ParamsProvider.Linear.wrapContent().margins(
            SizeProvider.normalPadding,
            SizeProvider.veryLargePadding,
            SizeProvider.normalPadding,
            SizeProvider.generalMargin / 2))
        this.addView(itemsRecycler, ParamsProvider.Linear.defaultParams())
        summaryTitle.text = StringProvider.orderSummary
        summaryTitle.setTextSizePixel(SizeProvider.largeTextSize)
        summaryTitle.setTextColor(ColorProvider.blackTextColor)
        itemsRecycler.layoutManager = LayoutManagerFactory.createLayoutManager(itemsRecycler.context, RecyclerView.VERTICAL)
        // Nested scrolling is turned off so the list does not take part in nested scrolling with
        // an enclosing scroll container.
        itemsRecycler.setNestedScrollingEnabled(false)
        itemsRecycler.adapter = itemsAdapter

    }
    fun set(orderItemList: List<Parcel>){



       val adapterNew = GiftCardAdapter()

        // The new adapter is attached before its items are added. itemsAdapter is then pointed at
        // it, so the field always refers to the adapter currently shown.
        itemsRecycler.adapter = adapterNew
        for (item in orderItemList){
            adapterNew.addItem(ParcelItemView(context), item)
        }
        itemsAdapter =adapterNew

    }

    fun getLists(): ArrayList<List<LocalCart>> {
        return cartLists
    }
}
