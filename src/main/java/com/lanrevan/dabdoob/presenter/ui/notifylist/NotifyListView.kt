/*
 * Builds a bottom-bar screen that lists notify items in a RecyclerView, with an empty-state view
 * stacked over the list in one frame. setNotifyItems fills the adapter and wires each row's
 * callbacks: remove is forwarded to removeAct, and open looks up the matching item and shows a
 * summary bottom sheet. From that sheet, view details either calls onViewDetailsClicked directly
 * or first shows a change-area sheet, which stores the item's area in Preferences before calling
 * it. Showing flags, reset by each sheet's dismiss listener, stop a sheet from opening twice. The
 * lateinit views are assigned in createContentView, so setNotifyItems needs that to have run
 * first.
 */
package com.lanrevan.dabdoob.presenter.ui.notifylist

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import recycler.ItemListAdapter
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lanrevan.dabdoob.core.entity.AreasItem
import com.lanrevan.dabdoob.core.entity.NotifyItem
import com.lanrevan.dabdoob.core.preferences.Preferences
import com.lanrevan.dabdoob.core.provider.IconProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider
import com.lanrevan.dabdoob.presenter.generalviews.EmptyListView
import com.lanrevan.dabdoob.presenter.generalviews.toolbar.CustomToolbar
import app.ui.bottombar.BottomBarLayout
import app.ui.feedback.BottomSheetFactory
import app.views.ChangeAreaView
import app.views.ProductItemView
import app.notify2.NotifyExternalData
import app.notify2.NotifyItemView

/**
 * Lint's ViewConstructor check is suppressed because the only constructor takes a single Context,
 * so this view cannot be inflated from layout XML.
 */
@SuppressLint("ViewConstructor")
class NotifyListView(context: Context) : BottomBarLayout(context) {

    lateinit var mainLayout: LinearLayout
    lateinit var recyclerView: RecyclerView
    lateinit var frame: RelativeLayout
    lateinit var adapter: ItemListAdapter<NotifyItem, NotifyExternalData>
    lateinit var emptyPage: EmptyListView
    /**
     * Called with the row's id, area id and SKU id when a row's remove action fires; while null,
     * remove does nothing.
     */
    var removeAct: ((id: Int, selectedItemAreaId: Int, selectedItemSkuId: Int) -> Unit)? = null
    /**
     * Holds the item found by the last open click, or null when no item matched.
     */
    var openSkuId: NotifyItem? = null
    /**
     * Invoked from the summary sheet directly, or from the change-area sheet after the area is
     * switched.
     */
    var onViewDetailsClicked: ((item: NotifyItem) -> Unit)? = null
    private var summarySheet: BottomSheetDialog? = null
    private var changeAreaSheet: BottomSheetDialog? = null
    /**
     * Each flag is true from just before its sheet is shown until that sheet's dismiss listener
     * runs.
     */
    private var summarySheetShowing = false
    private var changeAreaSheetShowing = false

    init {
        setToolbarType(CustomToolbar.Toolbar.BACK_TOOLBAR, StringProvider.notifyMeList)
    }

    override fun createContentView(): View {

        val context = context

        mainLayout = LinearLayout(context)
        mainLayout.orientation = LinearLayout.VERTICAL

        recyclerView = RecyclerView(context)

        emptyPage = EmptyListView(context)
        emptyPage.setIconAndText(IconProvider.toy, StringProvider.noProductsAddedYet)
        // Stays hidden until setNotifyItems receives an empty list.
        emptyPage.visibility = View.GONE

        adapter = ItemListAdapter()
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        recyclerView.adapter = adapter

        frame = RelativeLayout(context)
        frame.addView(recyclerView, ParamsProvider.Relative.fullSize())
        // Added after the list so that, in the RelativeLayout, it draws on top of the RecyclerView
        // when visible.
        frame.addView(emptyPage, ParamsProvider.Relative.fullSize())

        mainLayout.addView(frame, ParamsProvider.Linear.fullScreen())

        emptyPage.visibility = View.GONE

        // Posting waits for layout, so toolBar.height holds the measured height rather than 0;
        // that height becomes top padding so the list starts below the toolbar.
        toolBar.post {
            mainLayout.setPadding(
                SizeProvider.normalPadding,
                toolBar.height,
                SizeProvider.normalPadding,
                0
            )
        }

        return mainLayout

    }

    /**
     * range is forwarded unchanged as the adapter's selectedPosition.
     */
    fun setNotifyItems(items: List<NotifyItem>, range: Int? = null) {
        if (items.isEmpty()) {
            emptyPage.visibility = View.VISIBLE
        } else {
            emptyPage.visibility = View.GONE
        }
        // The lambdas read removeAct and the adapter's items at click time, so reassigning
        // removeAct later still takes effect for rows already bound.
        adapter.setItems(
            NotifyItemView::class.java,
            items,
            NotifyExternalData(
                removeAct = { id, selectedItemAreaId, selectedItemSkuId ->
                    removeAct?.invoke(id, selectedItemAreaId, selectedItemSkuId)
                },
                openAct = { id, selectedItemSkuId ->
                    Log.d("NotifyListView", "---------- list --> ${adapter.getItems()}")
                    // Finds the item matching the clicked area and SKU
                    val selectedItem: NotifyItem? = adapter.getItems()?.find { s ->
                        Log.d("NotifyListView", "---------- iterating --> ${s}")
                        // An item matches only if it has an area whose id equals the clicked id
                        // and its SKU id equals the clicked SKU id. For example, a click with (5,
                        // 12) matches an item in area 5 with SKU 12; if none match, the sheet is
                        // still shown with a null item.
                        s != null && s.area != null && s.area!!.id == id && s.sku.id == selectedItemSkuId
                    }
                    openSkuId = selectedItem ?: null
                    if (!summarySheetShowing) {
                        showSummarySheet(selectedItem)
                    }
                },
            ),
            selectedPosition = range
        )
    }

    /**
     * Dismissing fires each sheet's dismiss listener, which clears its showing flag.
     */
    fun dismissSheets() {
        summarySheet?.dismiss()
        changeAreaSheet?.dismiss()
    }

    //region Sheet Functions

    private fun showSummarySheet(item: NotifyItem?) {
        val context = context
        val view = ProductItemView(
            context,
            viewDetailsCallback = {
                val area = Preferences.getInstance()?.area
                if (area != null) {
                    // Details are opened only after the area change; the summary sheet is closed
                    // through onAreaChanged once the change-area sheet succeeds.
                    if (item?.shouldChangeAreaForView == true) {
                        if (!changeAreaSheetShowing) {
                            showChangeAreaSheet(
                                oldArea = area,
                                notifyItem = item,
                                onAreaChanged = {
                                    summarySheet?.dismiss()
                                })
                        }
                    } else {
                        if (item != null) {
                            onViewDetailsClicked?.invoke(item)
                        }
                        summarySheet?.dismiss()
                    }
                }
            },
            closeCallback = {
                summarySheet?.dismiss()
            }
        )
        view.setData(item = item)
        summarySheetShowing = true
        summarySheet = BottomSheetFactory.showSheet(
            context,
            view
        )

        // The showing flag is cleared only here, so a dialog that is never dismissed keeps
        // blocking new summary sheets.
        summarySheet?.setOnDismissListener {
            summarySheetShowing = false
        }
    }

    private fun showChangeAreaSheet(
        oldArea: AreasItem,
        notifyItem: NotifyItem?,
        onAreaChanged: () -> Unit
    ) {
        val country = Preferences.getInstance()?.country
        val context = context
        val view = ChangeAreaView(
            context,
            changeAreaCallback = {
                notifyItem?.area?.let { area ->
                    Preferences.getInstance()
                        ?.setPrefsString(Preferences.AREA_ID, area.id.toString())
                    Preferences.getInstance()?.setArea(area)
                    onViewDetailsClicked?.invoke(notifyItem)
                    changeAreaSheet?.dismiss()
                    onAreaChanged.invoke()
                }
            },
            closeCallback = {
                changeAreaSheet?.dismiss()
            }
        )
        // The stored AREA_ID is compared as a string against each child area id.
        val cityId: String? = Preferences.getInstance()?.getPrefsString(Preferences.AREA_ID)
        val city: String?
        val mainCity: String?
        if (oldArea.isChild) {
            city = oldArea.name
            mainCity = oldArea.parentName
        } else {
            val areas = oldArea.items
            city = areas?.find { it.id.toString() == cityId }?.name
            mainCity = oldArea.name
        }

        val countryName = country?.name
        // A null city or mainCity is rendered as the text "null".
        val from = "$city, $mainCity"
        val to = "${notifyItem?.area?.name}, $countryName"

        view.updateDescription(from, to)

        // Set before the sheet is shown so that a second tap during showing is ignored.
        changeAreaSheetShowing = true
        changeAreaSheet = BottomSheetFactory.showSheet(
            context,
            view
        )

        changeAreaSheet?.setOnDismissListener {
            changeAreaSheetShowing = false
        }
    }

    //endregion
}
