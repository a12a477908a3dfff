/*
 * Builds the product-list screen on BottomBarLayout: a two-column RecyclerView inside a loading
 * view, a filter/sort bar, a scrolling secondary-filter menu, a sort bottom sheet and a filter
 * bottom sheet created on first use. User choices go out through the constructor callbacks, and
 * filter data comes in through updateFilter. updateFilter stores the filter list, secondary
 * filter, reqId and type, and these are reused later when the panel resets or the sheet is
 * dismissed. Every method here reads views, so createContentView must have run first.
 */
package com.lanrevan.dabdoob.presenter.ui.productlist

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.dabdoobapp.android.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.lanrevan.dabdoob.core.entity.FilterData
import com.lanrevan.dabdoob.core.entity.SeconderyFilter
import com.lanrevan.dabdoob.core.entity.SeconderyFilterItem
import com.lanrevan.dabdoob.core.entity.SelectedFilter
import com.lanrevan.dabdoob.core.entity.Sort
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.network.model.dto.pojodto.ScrollMenuPojo
import com.lanrevan.dabdoob.presenter.generalviews.views.menu.MenuScrollItemView
import app.ui.bottombar.BottomBarLayout
import app.sort.view.SortPanel
import app.callback.SingleArgAction
import app.analytics.AnalyticsManager
import app.ui.feedback.BottomSheetFactory
import app.product.view.ProductDiffCallback
import app.product.view.ProductEternalData
import app.adapter.ItemAdapter as LanrevanAdapter
import filterpanel.FilterPanel
import filter.FilterDescriptionView
import product.list.ProductListViews
import product.list.FilterToSelectDirections
import recycler.LayoutManagerFactory

@SuppressLint("ViewConstructor")
class ProductListView(
    context: Context,
    val secenderyFilterAct: (SeconderyFilterItem?) -> Unit,
    val sortAct: (Sort) -> Unit,
    val clickFilter: () -> Unit,
):
    BottomBarLayout(context) {
    /**
     * Set when a filter item opens its detail screen. While it is true, dismissing the filter
     * sheet does not re-apply filters.
     */
    var isOpenFilter = false
    private var reset = false
    /**
     * Assigned only by updateFilter. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var reqId: Any
    var type = ""
    private var secondaryFilter: SeconderyFilter? = null
    private lateinit var filter: List<FilterData>
    /**
     * Null until the first filter click creates it. Later clicks show the same dialog again.
     */
    var filterBottomSheet: BottomSheetDialog? = null
    lateinit var sortBottomSheetView: SortPanel
    private lateinit var sortBottomSheetDialog: BottomSheetDialog
    lateinit var views: ProductListViews
    lateinit var adapter: LanrevanAdapter<Any, ProductDiffCallback, ProductEternalData?>
    var filterView: FilterPanel? = null
    var filterItemView: FilterDescriptionView? = null

    /**
     * Builds the sort dialog. Picking a sort closes the dialog, reports the sort through sortAct,
     * and sets the sort label to the sort's name, or to an empty string when the name is null.
     */
    private fun createBottomSheet() {
        sortBottomSheetDialog = BottomSheetDialog(context, R.style.CustomBottomSheetDialog)
        sortBottomSheetView =
            SortPanel(context, object : SingleArgAction<Sort> {
                override fun accept(x: Sort) {
                    sortBottomSheetDialog.dismiss()
                    sortAct(x)
                    views.filterSortBar.setTextSort(x.name ?: "")
                }
            }) {
                // The second callback given to SortPanel only closes the dialog.
                sortBottomSheetDialog.dismiss()
            }
        sortBottomSheetDialog.setContentView(sortBottomSheetView)
    }

    /**
     * Clones the layout's current constraints so its other children keep theirs, then pins the
     * list to all four parent edges. Side margins are half of generalMargin, so a generalMargin of
     * 16 gives 8 on each side.
     */
    private fun applyConstraints2() {
        ConstraintSet().apply {
            clone(views.layout)
            connect(views.recyclerView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0)
            connect(views.recyclerView.id, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, SizeProvider.generalMargin / 2)
            connect(views.recyclerView.id, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, SizeProvider.generalMargin / 2)
            connect(views.recyclerView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0)
            applyTo(views.layout)
        }
    }

    override fun createContentView(): View {
        views = ProductListViews(context)
        views.layout.id = View.generateViewId()
        setBackgroundColor(ColorProvider.defaultBackground)
        views.recyclerView.apply {
            // Vertical layout with 2 columns.
            layoutManager = LayoutManagerFactory.createLayoutManager(this@ProductListView.context, 2, RecyclerView.VERTICAL)
            // The adapter is kept in a field so that code outside this method can feed items to
            // it.
            this@ProductListView.adapter = LanrevanAdapter(ProductDiffCallback())
            adapter = this@ProductListView.adapter
            id = View.generateViewId()
            clipToPadding = false
        }
        // The toolbar's height is known only after measuring, so the padding is set in a post. For
        // example, a toolbar of 56 plus a normalPadding of 16 gives a top padding of 72, and with
        // clipToPadding off the rows can still scroll under the toolbar.
        toolBar.post {
            views.recyclerView.setPadding(
                0,
                toolBar.measuredHeight + SizeProvider.normalPadding,
                0,
                SizeProvider.normalPadding
            )
        }

        views.layout.apply {
            addView(views.recyclerView, ParamsProvider.Constraint.fullScreen())
        }
        // The loading view wraps the layout and is the view this method returns.
        views.loadingView.setContentView(views.layout)
        views.menuScrolling.visibility = GONE
        applyConstraints2()
        views.recyclerView.clipToPadding = false
        createBottomSheet()

        views.filterSortBar.linearSort.setOnClickListener {
            sortBottomSheetDialog.show()
            AnalyticsManager.screen("Sort Page")
        }
        return views.loadingView
    }

    /**
     * The panel is created only once, so later calls with a different selectedFilter are ignored.
     * Its reset callback sends the stored filter and reqId again with reset = true, which relies
     * on updateFilter having run first.
     */
    fun createFilterView(selectedFilter: SelectedFilter) {
        if (filterView == null)
            filterView = FilterPanel(
                context,
                selectedFilter,
                { clickFilter.invoke() },
                {
                    filterView?.updateFilters(
                        filter,
                        secondaryFilter,
                        reqId = reqId,
                        type = type,
                        reset = true
                    )

                },
                { view, filterData ->
                    filterItemView = view
                    filterView?.setFilter(true)
                    filterBottomSheet?.dismiss()
                    isOpenFilter = true
                    findNavController()
                        .navigate(
                            FilterToSelectDirections.actionFilterToSelect(
                                Gson().toJson(
                                    filterData
                                )
                            )
                        )
                }
            ) {
                // The last callback only closes the filter sheet.
                filterBottomSheet?.dismiss()
            }
    }

    /**
     * Menu position 0 is the "all" entry and item i sits at position i + 1. Every item whose
     * filters contain secendId triggers findSecendery(index), and the last match sets the
     * selection. For example, a match in items[2] gives selectedItem 3. With no match,
     * selectedItem stays null.
     */
    fun setupSecondaryFilterMenu(
        secenderyFilter: SeconderyFilter,
        secendId: Int?,
        findSecendery: (Int) -> Unit
    ) {
        val menuItems = ArrayList<ScrollMenuPojo>().also {
            it.add(ScrollMenuPojo(secenderyFilter.all))
        }
        var selectedItem: Int? = null
        secenderyFilter.items.forEachIndexed { index, item ->
            val filter = item.filters.findLast { it.items?.contains(secendId) == true }
            if (filter != null){
                selectedItem = index + 1
                findSecendery(index)
            }
            menuItems.add(ScrollMenuPojo(item.title))
        }
        views.menuScrolling.setItem(
            menuItems,
            MenuScrollItemView::class.java,
            ColorProvider.parseColor(secenderyFilter.color),
            object : SingleArgAction<Int> {
                override fun accept(x: Int) {
                    // Maps a menu position back to an item: 0 gives null for "all", and x gives
                    // items[x - 1].
                    secenderyFilterAct(if (x == 0) null else secenderyFilter.items[x - 1])
                }
            },
            selectedItem
        )
    }

    /**
     * If filterView is still null, no sheet is created and filterBottomSheet stays null, so the
     * next click tries to create it again.
     */
    fun bindFilterClick() {
        views.filterSortBar.txtFilter.setOnClickListener {
            if (filterBottomSheet == null) {
                filterBottomSheet = filterView?.let { panel -> BottomSheetFactory.showSheet(context, panel) }
                // Dragging is turned off, and after layout the peek height is set to the panel's
                // full height.
                filterBottomSheet?.behavior?.isDraggable = false
                filterView?.post {
                    filterView?.height?.let { height -> filterBottomSheet?.behavior?.peekHeight = height }
                    // `it` here is the clicked filter text view from the click listener, so the
                    // layout request goes to that view's grandparent.
                    it.parent.parent.requestLayout()
                }
                // Closing the sheet without opening a filter detail re-applies the current filters
                filterBottomSheet?.setOnDismissListener {
                    // filter and reqId are set in the same updateFilter call, so checking filter
                    // alone shows that reqId is set too.
                    if (!isOpenFilter && this@ProductListView::filter.isInitialized)
                        filterView?.updateFilters(
                            filter,
                            secondaryFilter,
                            reqId = reqId,
                            type = type
                        )
                }
            } else
                filterBottomSheet?.show()
            // Logged on every click, whether the sheet was just created or shown again.
            AnalyticsManager.screen("Filter Page")

        }
    }

    /**
     * Stores every argument for the panel's later reset and dismiss updates. If the panel does not
     * exist yet, the values are only stored.
     */
    fun updateFilter(
        reqId: Any,
        filter: List<FilterData>,
        secondaryFilters: SeconderyFilter?,
        reset: Boolean,
        type: String
    ) {
        this.filter = filter
        this.secondaryFilter = secondaryFilters
        this.reset = reset
        this.reqId = reqId
        this.type = type
        filterView?.showFilters(filter, secondaryFilters, reset, reqId, type)
    }
}
