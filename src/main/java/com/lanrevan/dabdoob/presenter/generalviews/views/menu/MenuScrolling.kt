/*
 * Shows a horizontally scrolling row of MenuScrollItemView entries in which one entry is selected
 * at a time. setItem creates an entry for each item and marks one as selected: the first item, or
 * the one at secondPos. It also attaches a click handler to each entry. Tapping an entry that is
 * not already selected calls setSelectItemAge, which updates the selection and reports the index
 * to the callback, and then scrolls the row so the tapped entry is centred. allItemsAge keeps the
 * entries in the order they were added, and these are the indices the callback receives.
 */
package com.lanrevan.dabdoob.presenter.generalviews.views.menu

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import app.callback.SingleArgAction
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.network.model.dto.pojodto.ScrollMenuPojo

@SuppressLint("ViewConstructor")
class MenuScrolling(
    context: Context,
    val isPaddingSet: Boolean = true,
    val isTwoItem: Boolean = false
) : HorizontalScrollView(context) {


    private var selectedItem: MenuScrollItemView? = null

    // Keeps track of items added to the mainLayout
    val allItemsAge = ArrayList<MenuScrollItemView>()
    val mainLayout = LinearLayout(context)

    /**
     * To centre the entry, the row scrolls by the distance from the entry's centre to the view's
     * centre. For example, scrollX 100 and width 400 give a centre of 300; with mainLayout.left
     * 16, item.left 500 and item width 100, the target is 566, so the row scrolls by 266.
     */
    private fun setItemClick(
        item: MenuScrollItemView,
        index: Int,
        act0: SingleArgAction<Int>
    ) {
        item.setOnClickListener {
            // Clicking the entry that is already selected does nothing, so the callback is not
            // called again.
            if (selectedItem != item) {
                setSelectItemAge(index, act0)
                val screenCenter = scrollX + width / 2
                scrollBy(mainLayout.left + item.left + item.width / 2 - screenCenter, 0)
                selectedItem = item
            }
        }
    }

    init {
        id = generateViewId()
        initView()
    }

    fun initView() {
        clipToPadding = false
        mainLayout.orientation = LinearLayout.HORIZONTAL
        fitsSystemWindows = true
        // Filling the viewport only in two-item mode lets the weighted entries share the full
        // width.
        isFillViewport = isTwoItem
        if (isPaddingSet) {
            setPadding(
                if (isTwoItem) SizeProvider.generalPadding else SizeProvider.mediumPadding,
                0,
                if (isTwoItem) SizeProvider.generalPadding else SizeProvider.mediumPadding,
                0
            )
        }
        addView(
            mainLayout,
            if (isTwoItem) ParamsProvider.Scroll.defaultParams() else ParamsProvider.Scroll.wrapContent()
        )
        isHorizontalScrollBarEnabled = false

    }

    fun setItem(
        items: List<ScrollMenuPojo>,
        classView: Class<MenuScrollItemView>,
        color: Int,
        act0: SingleArgAction<Int>,
        secondPos: Int? = null
    ) {
        var i = 0
        val size = items.size
        while (i < size) {
            // Entries are created by reflection, so classView must have a constructor taking
            // (Context, Int); otherwise the call throws.
            val view = classView.getDeclaredConstructor(
                Context::class.java,Int::class.java
            ).newInstance(context,color)
            view.initView()
            view.setItem(items[i], i)
            setPadding(view)
            allItemsAge.add(view)
            // The initial selection sets selectedItem but does not call act0.
            if (secondPos == null) {
                if (i == 0) {
                    view.isSelected = true
                    selectedItem = view
                }
            } else {
                if (i == secondPos) {
                    view.isSelected = true
                    selectedItem = view
                }
            }

            // The index is taken from allItemsAge, so calling setItem again appends entries with
            // higher indices.
            setItemClick(view, allItemsAge.size - 1, act0)

            i++
        }
    }

    /**
     * Adds the entry to mainLayout. In two-item mode it gets match-parent width with weight 1, and
     * in every mode a small horizontal margin.
     */
    fun setPadding(item: MenuScrollItemView) {
        if (!isPaddingSet) {
            mainLayout.addView(
                item, ParamsProvider.Linear.wrapContent().margins(SizeProvider.verySmallPadding, 0, SizeProvider.verySmallPadding, 0)
                    .gravity(Gravity.CENTER)
            )
        } else {
            mainLayout.addView(
                item, (if (isTwoItem) ParamsProvider.Linear(MATCH_PARENT, WRAP_CONTENT, 1f)
                else ParamsProvider.Linear.wrapContent()).margins(
                    SizeProvider.verySmallPadding,
                    0,
                    SizeProvider.verySmallPadding,
                    0
                ).gravity(Gravity.CENTER)
            )
        }
    }

    /**
     * Every entry is cleared first. A negative index leaves none selected and skips the callback,
     * but selectedItem keeps its previous value. An index past the end throws.
     */
    fun setSelectItemAge(index: Int, act0: SingleArgAction<Int>?) {
        for (i in allItemsAge) {
            i.isSelected = false
        }

        if (index >= 0) {
            allItemsAge.get(index).isSelected = true
            selectedItem = allItemsAge.get(index)
            act0?.accept(index)
        }


    }
}
