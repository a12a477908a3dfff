/*
 * A bottom-sheet panel that builds one control per filter definition, prefills it from the shared
 * selectedFilter, and writes the controls' state back into it. showFilters creates the views and
 * records them in filterViews, each tagged with its filter title. updateFilters later finds those
 * views by that tag and refreshes their selections, so it only affects filters that showFilters
 * has already added. setFilter walks filterViews and pushes each control's data, range or value
 * into selectedFilter, optionally as temporary. The apply button rebuilds the selection from the
 * views before calling click, while the reset button only forwards to resetClick.
 */
package filterpanel

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.core.widget.NestedScrollView

import app.callback.NoArgAction
import app.common.AppUtils
import app.widget.TitleBarLayout

import com.lanrevan.dabdoob.core.entity.FilterData
import com.lanrevan.dabdoob.core.entity.SeconderyFilter
import com.lanrevan.dabdoob.core.entity.SeconderyFilterItem
import com.lanrevan.dabdoob.core.entity.SelectedFilter
import com.lanrevan.dabdoob.core.provider.ParamsProvider.Frame
import com.lanrevan.dabdoob.core.provider.ParamsProvider.Linear
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider
import com.lanrevan.dabdoob.presenter.generalviews.ConfirmView
import com.lanrevan.dabdoob.presenter.ui.filter.filter.FilterType

import filter.FilterBar
import filter.FilterDescriptionView
import filter.FilterRangeView

/**
 * The panel is built only in code with its callbacks and has no XML-inflation constructor, which
 * is what the annotation silences.
 */
@SuppressLint("ViewConstructor")
class FilterPanel(
    context: Context,
    val selectedFilter: SelectedFilter,
    click: () -> Unit,
    resetClick: () -> Unit,
    private val callbackView: (FilterDescriptionView, FilterData) -> Unit,
    closeCallback: () -> Unit,
) : LinearLayout(context) {
    /**
     * Holds every control made by the add methods, in creation order. The update methods and
     * setFilter read it, and lookups match a view's tag against a filter title, so with duplicate
     * titles the first view wins.
     */
    private val filterViews = ArrayList<View>()
    private lateinit var filters: List<FilterData>
    /**
     * Receives closeCallback. Its title is set in init, and it is the first child of
     * contentLayout, so it scrolls with the filters.
     */
    private val headerView = TitleBarLayout(context, closeCallback)

    /**
     * Added below the scroll area, so the apply and reset buttons stay visible however long the
     * filter list is.
     */
    var customButton: ConfirmView

    /**
     * showFilters appends each filter control here, after the header.
     */
    var contentLayout: LinearLayout

    init {
        orientation = LinearLayout.VERTICAL
        val builder = ConfirmView.Builder(context)
        customButton = builder
            .setAcceptTitle(StringProvider.applyButton)
            .setDenyTitle(StringProvider.resetAllButton)
            .setTitle("")
            .setAcceptAct {
                // Both clear calls run before setFilter repopulates selectedFilter from the
                // current controls.
                selectedFilter.clear()
                selectedFilter.clear(true)
                setFilter()
                // click runs last, so the caller sees the selection already rewritten.
                click()
            }
            .setDenyAct2(ResetClickCallback { resetClick() })
            .build()

        headerView.setup(StringProvider.filter)
        background = AppUtils.createBottomSheetBackground()
        val scrollView = NestedScrollView(context)
        contentLayout = LinearLayout(context)
        contentLayout.orientation = LinearLayout.VERTICAL
        scrollView.addView(contentLayout, Frame.defaultParams())
        scrollView.layoutParams = Frame.fullScreen()

        contentLayout.addView(headerView, Linear.defaultParams().margins(SizeProvider.normalPadding))


        // Lets content draw into the padding area while scrolling instead of being cut at the
        // edge.
        scrollView.clipToPadding = false
        addView(scrollView, Linear.defaultParams())
        addView(
            customButton,
            Linear.defaultParams().margins(SizeProvider.normalPadding)
        )

        // Cap the scroll area at 70% of the display height
        scrollView.post {
            // post runs after layout, so height is measured. For example, a displayH of 2000 gives
            // a maxHeight of 1400: a 1600 px scroll view is fixed to 1400, while a 1200 px one
            // keeps its params.
            val maxHeight = (SizeProvider.displayH * 0.70).toInt()
            if (scrollView.height > maxHeight) {
                scrollView.layoutParams = Linear.get(ViewGroup.LayoutParams.MATCH_PARENT, maxHeight)
            }
        }
    }

    // True when the filter of the given type already holds the requested id or the secondary filter's first item
    private fun hasMatchingItem(id: Any, filterData: FilterData, filter: SeconderyFilter?, type: String): Boolean {
        // Values are compared as strings, so an Int 5 and a String "5" match. Any exception from
        // the items is swallowed, and the second check still runs.
        try {
            if (filterData.key == type &&  filterData.items?.any {
                    Log.d("----->", id.toString() + " " + filterData.title + " " + it.value)


                    it.value.toString() == id.toString()
                } ?: false) return true
        } catch (E: Exception){

        }
        // Matches when the same-key filter has an item titled like the first entry of the
        // secondary filter's items, cast to SeconderyFilterItem.
        if(filter!=null && filterData.key == type && filterData.items?.firstOrNull {
                it.title ==(filter.items.first() as SeconderyFilterItem).title

            }
                    != null) return true

        return false
    }

    /**
     * When not resetting, stored entries are converted with toInt and matched to item values. For
     * example, a stored "3" marks the item with value 3. Matching only sets selected to true and
     * never clears it. On reset, every item is unselected and no description is set.
     */
    private fun addMultiSelectView(filterData: FilterData, isReset: Boolean): View {
        val multiSelectView = FilterDescriptionView(context, callbackView)

        if (!isReset) {
            selectedFilter.getFilterOption().find { it.title == filterData.title }?.let {
                it.filterList?.items?.forEach {
                    filterData.items?.find { item ->
                        item.value == it.toInt()
                    }?.selected = true
                }
            }
            multiSelectView.setDescription(filterData)
        } else
            filterData.items?.forEach { it.selected = false }

        multiSelectView.setup(
            filterData
        )
        // The title tag is the key the update methods use to find this view again.
        multiSelectView.tag = filterData.title
        filterViews.add(multiSelectView)
        return multiSelectView
    }

    /**
     * Uses getFilterOption(isCurrentSelected), which updateFilters feeds with isTemp. If no view
     * carries this title, nothing happens.
     */
    private fun updateMultiSelectView(
        filterData: FilterData,
        isReset: Boolean,
        isCurrentSelected: Boolean,
    ) {

        filterViews.find { filterData.title == it.tag.toString() }?.apply {
            if (!isReset) {
                selectedFilter.getFilterOption(isCurrentSelected).find { it.title == filterData.title }
                    ?.let {
                        it.filterList?.items?.forEach {
                            filterData.items?.find { item ->
                                item.value == it.toInt()
                            }?.selected = true
                        }
                    }
            } else
                filterData.items?.forEach { it.selected = false }
            (this as FilterDescriptionView).setDescription(filterData)
        }
    }

    /**
     * The view is first bound with the full filter data. A stored min/max, when present and not
     * resetting, then replaces the title values.
     */
    private fun addRangeView(filterData: FilterData, isReset: Boolean): View {
        val rangeView = FilterRangeView(context)



        rangeView.bind(
            filterData.title.orEmpty(), filterData
        )


        if (!isReset)
            selectedFilter.getFilterOption().find { it.title == filterData.title }?.let {
                it.filterList.range?.let { rangeData ->
                    rangeView.updateTitle(filterData.title.orEmpty(), rangeData.min, rangeData.max)
                }
            }
        rangeView.tag = filterData.title
        filterViews.add(rangeView)
        return rangeView

    }

    private fun updateRangeView(
        filterData: FilterData,
        isReset: Boolean,
        isCurrentSelected: Boolean,
    ) {
        filterViews.find { it.tag.toString() == filterData.title }?.apply {
            val currentFilter =
                selectedFilter.getFilterOption(isCurrentSelected).find {
                    it.title == filterData.title
                }
            // On reset, the title returns to the filter's own range bounds. Otherwise it shows the
            // stored range, or stays unchanged if none is stored.
            if (!isReset) {
                currentFilter?.filterList?.range?.let {


                    (this as FilterRangeView).updateTitle(filterData.title.orEmpty(), it.min, it.max)
                }
            } else
                filterData.range?.let {
                    (this as FilterRangeView).updateTitle(filterData.title.orEmpty(), it.min, it.max)
                }
        }
    }

    /**
     * Uses the same toInt matching as the multi-select path, but hands the result to a FilterBar.
     */
    private fun addSingleSelectView(filterData: FilterData, isReset: Boolean): View {
        val singleSelectView = FilterBar(context)
        if (!isReset) {
            selectedFilter.getFilterOption().find { it.title == filterData.title }?.let {
                it.filterList?.items?.forEach {
                    filterData.items?.find { item ->
                        item.value == it.toInt()
                    }?.selected = true
                }
            }
        } else
            filterData.items?.forEach { it.selected = false }
        singleSelectView.setup(filterData)
        singleSelectView.tag = filterData.title
        filterViews.add(singleSelectView)
        return singleSelectView
    }

    private fun updateSingleSelectView(
        filterData: FilterData,
        isReset: Boolean,
        isCurrentSelected: Boolean,
    ) {

        filterViews.find { filterData.title == it.tag.toString() }?.apply {

            if (!isReset) {
                selectedFilter.getFilterOption(isCurrentSelected).find { it.title == filterData.title }
                    ?.let {
                        it.filterList?.items?.forEach {
                            filterData.items?.find { item ->
                                item.value == it.toInt()
                            }?.selected = true
                        }
                    }
            } else
                filterData.items?.forEach { it.selected = false }
            (this as FilterBar).updateFilterData(filterData)
        }
    }

    /**
     * Dispatches on the runtime type of each view. Description views send their data, range views
     * the chosen range, and bars their value, each forwarded with isTemp.
     */
    fun setFilter(isTemp: Boolean = false) {
        filterViews.forEach {
            if (it is FilterDescriptionView)
                selectedFilter.set(it.filterData, isTemp)
            else if (it is FilterRangeView) {
                selectedFilter.set(it.filterData, it.getSelectedRange(), isTemp)
            } else if (it is FilterBar) {
                selectedFilter.set(it.filterData, it.value, isTemp)
            }
        }
    }

    /**
     * Views are appended to contentLayout and filterViews; nothing already present is removed
     * first.
     */
    fun showFilters(filter: List<FilterData>, secondaryFilters : SeconderyFilter?, reset: Boolean, reqId: Any,  type: String) {
        filters = filter
        filter.forEach { filterData ->
            if (!hasMatchingItem(reqId,filterData, secondaryFilters, type)) {
                // An unknown type yields a plain tagged View. It is laid out but kept out of
                // filterViews, so setFilter and the updates ignore it.
                val view =
                    when (filterData.type) {
                        FilterType.MULTI_SELECT.type -> addMultiSelectView(filterData, reset)
                        FilterType.RANGE.type -> addRangeView(filterData, reset)
                        FilterType.SINGLE_SELECT.type -> addSingleSelectView(filterData, reset)
                        else -> View(context).apply { tag = filterData.title }
                    }
                // Side and bottom margins only, so the spacing between stacked controls comes from
                // each bottom margin.
                contentLayout.addView(
                    view, Linear.defaultParams().margins(
                        SizeProvider.normalPadding, 0, SizeProvider.normalPadding,
                        SizeProvider.normalPadding
                    )
                )
            }
        }
    }

    fun updateFilters(
        filter: List<FilterData>, secondaryFilters : SeconderyFilter? = null, isTemp: Boolean = false, reqId: Any,  type: String, reset: Boolean = false
    ) {
        filters = filter
        filter.forEach { filterData ->
            if (!hasMatchingItem(reqId,filterData, secondaryFilters, type)) {
                // Selections are cleared first, so after the update only the stored entries remain
                // selected.
                filterData.items?.forEach { it.selected = false}
                when (filterData.type) {
                    FilterType.MULTI_SELECT.type -> updateMultiSelectView(
                        filterData, reset, isTemp
                    )
                    FilterType.RANGE.type -> updateRangeView(filterData, reset, isTemp)
                    FilterType.SINGLE_SELECT.type -> updateSingleSelectView(
                        filterData, reset, isTemp
                    )
                }
            }
        }
    }

    /**
     * Adapts the resetClick lambda to the NoArgAction interface that setDenyAct2 takes.
     */
    private class ResetClickCallback(val resetClick: () -> Unit) : NoArgAction {
        override fun call() {
            resetClick()
        }

    }

}
