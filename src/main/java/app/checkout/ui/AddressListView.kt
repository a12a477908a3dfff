/*
 * Builds a vertical shopping-address section with a header row above a vertical RecyclerView of
 * address items. The header puts the title on the start side and a "new address" icon row on the
 * end side. The constructor lays out and styles every child and binds the list to one
 * GiftCardAdapter. setup later gives that same adapter a single AddressListItemView whose clicks
 * go to a ClickLogger.
 */
package app.checkout.ui

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import app.address2.AddressListItemView
import app.callback.SingleArgAction
import app.widget.IconTitleView
import app.widget.TitleTextView
import recycler.GiftCardAdapter
import recycler.LayoutManagerFactory
import com.lanrevan.dabdoob.core.entity.address_fields.AddressFields
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.IconProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider

class AddressListView(context: Context) : LinearLayout(context)   {

    private val titleView = TitleTextView(context)
    private val newAddressRow = IconTitleView(context)
    private val rowContainer = RelativeLayout(context)
    private var itemsRecycler = RecyclerView(context)
    private var adapter = GiftCardAdapter(true)
    /**
     * Click callback passed to each address item: accept takes the Int it receives and routes it
     * through logClick, which writes a debug log line.
     */
    class ClickLogger : SingleArgAction<Int> {
        override fun accept(x: Int) {
            logClick((x as Number).toInt())
        }

        fun logClick(x: Int) {
            Log.d("TAG", "call: ")
        }
    }
    init {
        orientation = VERTICAL
        // The new-address row starts hidden, and nothing in this class makes it visible again.
        newAddressRow.setVisibility(View.GONE)

        rowContainer.addView(titleView, ParamsProvider.Relative.wrapContent().alignParentStart().centerVertical())
        rowContainer.addView(
            newAddressRow,
            ParamsProvider.Relative.wrapContent().alignParentEnd().centerVertical()
        )

        addView(
            rowContainer,
            ParamsProvider.Linear.defaultParams().margins(
                SizeProvider.normalPadding,
                SizeProvider.normalPadding,
                SizeProvider.normalPadding,
                SizeProvider.generalMargin / 2
            )
        )
        addView(itemsRecycler, ParamsProvider.Linear.defaultParams())


        titleView.text = StringProvider.shoppingAddress
        titleView.setTextSizePixel(SizeProvider.largeTextSize)
        titleView.setTextColor(ColorProvider.blackTextColor)
        newAddressRow.setTitle(StringProvider.newAddress)
        newAddressRow.setTextSize(SizeProvider.mediumTextSize)
        newAddressRow.setTextColor(ColorProvider.accentColor)
        newAddressRow.setIconRight(IconProvider.addIcon)
        newAddressRow.setIconTintColor(ColorProvider.accentColor)
        itemsRecycler.layoutManager = LayoutManagerFactory.createLayoutManager(context, RecyclerView.VERTICAL)
        itemsRecycler.adapter = adapter

    }

    fun setup(list:AddressFields){

        // The item is added only when the adapter reports a non-null, empty item list. Repeated
        // setup calls therefore never add a second address row, and a null item list adds nothing.
        if (adapter.items()?.isEmpty() == true) {
            adapter.addItem(
                AddressListItemView(context,ClickLogger(),false,true), list
            )
        }
    }

}
