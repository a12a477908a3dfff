/*
 * Builds a filter-selection screen from a filter toolbar, a save button that runs the supplied
 * callback, and a padded RecyclerView with one row per filter item. setup relies on recyclerView,
 * which createContentView assigns, and fills a fresh adapter. It then writes a "selected/total"
 * counter into the toolbar's clearAll text. Row callbacks change the selected flags directly on
 * the passed FilterData and keep a shared counter in step with them.
 */
package com.lanrevan.dabdoob.presenter.ui.filter.select

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.ui.bottombar.BottomBarLayout
import app.callback.NoArgAction
import com.lanrevan.dabdoob.core.entity.FilterData
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider
import com.lanrevan.dabdoob.presenter.generalviews.toolbar.CustomToolbar
import filter.SelectListItemView
import recycler.GiftCardAdapter
import recycler.LayoutManagerFactory

@SuppressLint("ViewConstructor")
class SelectFilterView(context: Context, callback: () -> Unit) : BottomBarLayout(context) {
    private lateinit var adapter: GiftCardAdapter

    private lateinit var recyclerView: RecyclerView
    private lateinit var contentLayout: LinearLayout


    init {
        setToolbarType(
            CustomToolbar.Toolbar.FILTER_TOOLBAR,
            StringProvider.categories,
        )
        setGeneralButton(
            StringProvider.saveButton,
            act0 = object : NoArgAction {
                override fun call() {
                    callback()
                }
            },
            enable = true,
        )
        // The clearAll text doubles as the selection counter that setup writes.
        toolBar.filterToolbar.clearAll.setTextColor(ColorProvider.grayTextColor)
    }

    lateinit var filterData: FilterData

    override fun createContentView(): View {
        contentLayout = LinearLayout(context)
        recyclerView = RecyclerView(context)
        contentLayout.orientation = LinearLayout.VERTICAL
        // Lets rows scroll under the toolbar and bottom button while the padding still offsets the
        // first and last rows.
        recyclerView.clipToPadding = false
        recyclerView.layoutManager = LayoutManagerFactory.createLayoutManager(context, 1)
        // Keeps the list clear of the toolbar and the bottom button once they are measured
        toolBar.post {
            recyclerView.setPadding(
                0,
                SizeProvider.toolbarH + SizeProvider.largePadding,
                0,
                buttonLayout.measuredHeight + SizeProvider.normalPadding,
            )
        }
        return recyclerView
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setup(filterData: FilterData) {
        this.filterData = filterData
        // A fresh adapter per call means a repeated setup replaces the rows instead of appending
        // to them.
        adapter = GiftCardAdapter(true)
        recyclerView.adapter = adapter
        // Every row callback captures this count, so it is shared state rewritten on each tap.
        var selectedItems = 0
        filterData.items?.forEach { filterItem ->
            if (filterItem.selected == true) selectedItems++
            filterData.type?.let { filterType ->
                adapter.addItem(
                    SelectListItemView(context, filterType) { isNotSelectFilter, filterItem ->
                        if (!isNotSelectFilter) {
                            // A false flag gives single-choice behaviour: all flags are cleared,
                            // the first item with a matching title is marked, and every row is
                            // redrawn. With five items, tapping the third shows "1/5".
                            selectedItems = 1
                            filterData.items.forEach { it.selected = false }
                            filterData.items.find { it.title == filterItem.title }?.selected =
                                true
                            adapter.notifyDataSetChanged()
                            toolBar.filterToolbar.clearAll.setText(
                                "${selectedItems}/${filterData.items.size}")
                        } else {
                            // Otherwise the count is rebuilt from the flags, so with two of four
                            // items selected the counter reads "2/4".
                            selectedItems = 0
                            filterData.items.forEach {
                                if (it.selected == true) selectedItems++
                            }
                            toolBar.filterToolbar.clearAll.setText(
                                "${selectedItems}/${filterData.items.size}")
                        }
                    },
                    filterItem,
                )
            }
        }
        toolBar.filterToolbar.clearAll.setText("${selectedItems}/${filterData.items?.size}")
    }

}
