/*
 * Renders one search section as a vertical stack: a title above a RecyclerView. setupViews runs
 * once from init and adds both views with default styling. Each bind call sets the title, installs
 * a fresh GiftCardAdapter and picks a layout manager from the view type that HomeViewFactory
 * resolves. It then creates one view per child entry, sets its tracking pages and adds it to the
 * adapter with that child. When the header carries a "more" entry, a SeeAllItem is appended after
 * the next layout pass so it can use the RecyclerView's measured height.
 */
package com.lanrevan.dabdoob.presenter.ui.search.views

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import home.brand.BrandItemView
import home.category.CategoryItemView
import home.cells.SearchProductItem
import home.cells.SeeAllItem
import com.lanrevan.dabdoob.core.entity.Item
import com.lanrevan.dabdoob.core.entity.SeeAll
import com.lanrevan.dabdoob.core.event.Page
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.presenter.generalviews.homeview.HomeType
import home.views.HomeViewFactory
import app.product.view.ProductItemView
import recycler.GiftCardAdapter
import recycler.LayoutManagerFactory
import search.BeforeSearchItemView
import app.widget.TitleTextView

class SearchCell(context: Context) : LinearLayout(context) {
    val txtTitle = TitleTextView(context)
    val recyclerView = RecyclerView(context)

    init {
        setupViews()
    }

    private fun updateTitle(item: Item) {
        txtTitle.text = item.header?.name

        // A missing header, or a null or empty name, hides the title and stops here; otherwise the
        // text assigned above is already the header name.
        if (item.header?.name.isNullOrEmpty()) {
            txtTitle.visibility = View.GONE
            return
        }
        txtTitle.visibility = View.VISIBLE

        if (item.type != HomeType.SUGGESTION.slug) {
            txtTitle.text = item.header?.name
        }
    }

    /**
     * The checks are independent, so a view matching several types gets each set of fields, and
     * views of other types are left untouched. The two product views use the fields differently:
     * ProductItemView gets page SEARCH with the section in fromPageSection, while
     * SearchProductItem gets the section as page and SEARCH as fromEntity.
     */
    private fun setupPageTracking(header: View, searchKeyWord: String?, isSearchResult: Boolean) {
        if (header is ProductItemView) {
            header.page = Page.SEARCH
            header.fromPageSection =
                if (isSearchResult) Page.SEARCH_RESULT else Page.POPULAR
            header.searchKeyWord = searchKeyWord
        }
        if (header is SearchProductItem) {
            header.page = if (isSearchResult) Page.SEARCH_RESULT else Page.POPULAR
            header.fromEntity = Page.SEARCH
            header.searchKeyWord = searchKeyWord
        }
        if (header is CategoryItemView) {
            header.page = Page.CATEGORY
        }
        if (header is BrandItemView) {
            header.page = Page.SEARCH
        }
    }

    fun setupViews() {
        orientation = VERTICAL

        addView(
            txtTitle,
            ParamsProvider.Linear.wrapContent()
                .margins(SizeProvider.normalPadding, 0, 0, SizeProvider.normalPadding)
        )

        addView(
            recyclerView,
            ParamsProvider.Linear.defaultParams().margins(0, 0, 0, SizeProvider.bigPadding)
        )

        txtTitle.setTextSizePixel(SizeProvider.largeTextSize)
        txtTitle.setSingleLine()
        txtTitle.setSemiBoldTypeface()
        txtTitle.setEllipsize(TextUtils.TruncateAt.END)

        // A placeholder single-span manager; bind replaces it with one chosen from the item's view
        // type.
        recyclerView.layoutManager = LayoutManagerFactory.createLayoutManager(recyclerView.context, 1)

        // Lets children scroll into the side padding instead of being clipped at its edge.
        recyclerView.clipToPadding = false
        recyclerView.setPadding(SizeProvider.verySmallPadding, 0, SizeProvider.verySmallPadding, 0)
    }

    fun bind(
        item: Item,
        isResult: Boolean,
        onClick: (String, String?) -> Unit,
        searchText: String?
    ) {
        updateTitle(item)

        // A new adapter on every bind drops whatever a previous bind added.
        val adapter = GiftCardAdapter(true)

        recyclerView.adapter = adapter

        // A null type gives a null view type, which leads to a horizontal list with no child
        // views, so at most a see-all item is shown.
        val viewType = if (item.type != null) {
            HomeViewFactory.resolveViewType(item.type!!, item.layout)
        } else null

        // Example: a grid, vertical type gives a two-span vertical grid. A non-grid vertical type
        // gives a vertical list, and every other case is horizontal.
        recyclerView.layoutManager = if (viewType != null && viewType.grid) {
            LayoutManagerFactory.createLayoutManager(context, 2, if (viewType.vertical) RecyclerView.VERTICAL else RecyclerView.HORIZONTAL)
        } else {
            LayoutManagerFactory.createLayoutManager(context, if (viewType != null && viewType.vertical) RecyclerView.VERTICAL else RecyclerView.HORIZONTAL)
        }

        // The else branch restores the side padding from setupViews, undoing a banner's vertical
        // padding if the cell is bound again.
        if (item.type == HomeType.BANNER.slug) {
            recyclerView.setPadding(0, SizeProvider.smallPadding, 0, SizeProvider.smallPadding)
        } else {
            recyclerView.setPadding(SizeProvider.verySmallPadding, 0, SizeProvider.verySmallPadding, 0)
        }

        // multi item views get no child views here
        if (!(viewType != null && viewType.multiItem)) {
            for (child in item.items) {
                val header = if (item.type != null && viewType != null) {
                    HomeViewFactory.createView(
                        context,
                        item.type!!,
                        item.layout,
                        viewType
                    )
                } else null

                // Suggestion views pass the clicked string to onClick together with item.e?.v.
                if (item.type == HomeType.SUGGESTION.slug) {
                    val suggestion = header as BeforeSearchItemView
                    suggestion.setOnClick {
                        onClick(it, item.e?.v)
                    }
                }
                if (header != null) {
                    setupPageTracking(header, searchText, isResult)
                }

                if (header != null) {
                    adapter.addItem(header, child)
                }
            }
        }

        val seeAll = item.header?.more
        if (seeAll != null) {
            // Posted so it runs after layout, when recyclerView.height holds a measured value for
            // SeeAllItem.
            recyclerView.post { appendSeeAllItem(adapter, this, item, seeAll) }
        }
    }

    companion object {
        /**
         * Titles the see-all item with the header name, or an empty string when there is none.
         */
        private fun appendSeeAllItem(
            adapter: GiftCardAdapter,
            cell: SearchCell,
            item: Item,
            seeAll: SeeAll
        ) {
            adapter.addItem(
                SeeAllItem(
                    cell.context,
                    item.header?.name ?: "",
                    cell.recyclerView.height
                ),
                seeAll
            )
        }
    }
}
