/*
 * Shows an order-summary heading above a vertical list of order details that does not scroll on
 * its own. The constructor builds the title and the list once. Each call to set() then swaps in a
 * fresh adapter and pairs every Detail with its own new DetailItemView.
 */
package app.checkout

import android.content.Context
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import recycler.GiftCardAdapter
import recycler.LayoutManagerFactory
import app.widget.TitleTextView
import app.orderdetail.view2.DetailItemView
import com.lanrevan.dabdoob.core.entity.Detail
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider

class OrderSummaryView(context: Context) : LinearLayout(context) {
    val txtTitle = TitleTextView(context)


    private var recyclerView: RecyclerView = RecyclerView(context)

    private var adapter: GiftCardAdapter = GiftCardAdapter(true)


    init {
        orientation = VERTICAL
        initViews()
    }

    private fun initViews() {
        orientation = VERTICAL
        addView(
            txtTitle,
            ParamsProvider.Linear.wrapContent().margins(0, SizeProvider.veryLargePadding, 0, SizeProvider.generalMargin)
        )
        addView(
            recyclerView,
            ParamsProvider.Linear.defaultParams()
        )
        txtTitle.setText(StringProvider.orderSummary)
        txtTitle.setTextSizePixel(SizeProvider.largeTextSize)
        txtTitle.setTextColor(ColorProvider.blackTextColor)

        recyclerView.layoutManager = LayoutManagerFactory.createLayoutManager(recyclerView.context, RecyclerView.VERTICAL)
        recyclerView.adapter = adapter
        // Nested scrolling is off, so the list moves with its scrolling parent instead of
        // scrolling by itself.
        recyclerView.isNestedScrollingEnabled = false

    }

    fun set(details: ArrayList<Detail>) {

        // The old adapter is replaced rather than appended to, so a second call shows only the
        // second list. An empty list leaves the section showing just its title.
        adapter = GiftCardAdapter(true)
        recyclerView.adapter = adapter
        adapter.reset()
        details.forEach {
            adapter.addItem(DetailItemView(context), it)

        }

    }

}
