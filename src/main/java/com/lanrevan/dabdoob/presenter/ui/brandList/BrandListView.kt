/*
 * Lays out a title toolbar above a scrolling brand list and relays the adapter's events to two
 * callbacks that the owner assigns. Item clicks and end-reached signals go through
 * onBrandItemClicked and onPageBottomReached, and events that arrive while a callback is still
 * null are dropped. setData adds each page to the adapter instead of replacing its contents.
 */
package com.lanrevan.dabdoob.presenter.ui.brandList

import app.brands.BrandAdapter
import android.annotation.SuppressLint
import android.content.Context
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.lanrevan.dabdoob.core.entity.UiBrand
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import app.ui.views.SpacingItemDecoration
import recycler.LayoutManagerFactory
import app.toolbar.AddToolbar

@SuppressLint("ViewConstructor")
class BrandListView(context: Context) : LinearLayout(context) {

    var onBrandItemClicked: ((UiBrand) -> Unit)? = null
    var onPageBottomReached: (() -> Unit)? = null

    private val headerView = AddToolbar(context)

    private val recyclerView = RecyclerView(context)

    private val brandAdapter = BrandAdapter()

    init {
        orientation = VERTICAL
        val padding = SizeProvider.smallPadding

        addView(headerView, ParamsProvider.Linear.defaultParams())

        addView(
            recyclerView,
            ParamsProvider.Linear.availableHeightParams()
        )

        recyclerView.apply {
            // Lets items scroll through the padded edge while the padding still spaces the first
            // and last rows away from the borders.
            clipToPadding = false
            setPadding(padding, padding, padding, padding)
            addItemDecoration(SpacingItemDecoration(padding))
            layoutManager = LayoutManagerFactory.createLayoutManager(context, 3, RecyclerView.VERTICAL)
            // The lambdas read the callback properties when an event fires, so callbacks assigned
            // after construction still take effect.
            brandAdapter.setOnItemClickListener {
                onBrandItemClicked?.invoke(it)
            }

            brandAdapter.setOnEndReachedListener {
                onPageBottomReached?.invoke()
            }

            adapter = brandAdapter
        }
    }

    /**
     * Passes the list to addBrands, so each call adds to what is already shown.
     */
    fun setData(brandList: List<UiBrand>) {
        brandAdapter.addBrands(brandList)
    }

    fun setTitle(title: String) {
        headerView.setTitle(title)
    }
}
