/*
 * Holds FilterOptionView chips inside a Material ChipGroup and keeps single selection by hand. set
 * creates one chip per OptionItem, and a tap clears every chip and then selects the tapped one.
 * selected records the chosen OptionItem.
 */
package filter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.google.android.material.chip.ChipGroup
import com.lanrevan.dabdoob.core.entity.OptionItem
import com.lanrevan.dabdoob.core.provider.SizeProvider

class FilterOptionGroup<E>(context: Context) : ChipGroup(context) {
    private var selectedId: E? = null
    private var allowDeselect = false

    var selected: OptionItem<E>? = null
    init {
        id = generateViewId()
    }

    private fun addOption(item: FilterOptionView<E>, optionItem: OptionItem<E>) {
        // Each chip gets a fixed height of filterItemHeight and a click listener that routes to
        // onOptionClick.
        addView(
            item,
            ChipGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, SizeProvider.filterItemHeight)
        )
        item.setOnClickListener { view: View ->
            onOptionClick(
                item,
                this,
                view
            )
        }
        if (selectedId != null && selectedId == optionItem.id) {
            item.isSelected = true
        }
    }

    private fun onOptionClick(
        item: FilterOptionView<E>,
        group: FilterOptionGroup<E>,
        v: View
    ) {
        // With allowDeselect false, tapping the already selected chip changes nothing, so a
        // selected chip stays selected.
        if (item.isSelected) {
            if (group.allowDeselect) item.isSelected = false
        } else {
            // Clears every child, the tapped one included, before selecting it, so at most one
            // chip is selected afterward.
            var i = 0
            val childCount = group.childCount
            while (i < childCount) {
                group.getChildAt(i).isSelected = false
                i++
            }
            item.isSelected = true
            group.selected = item.optionItem
        }
    }

    /**
     * Adds chips after any existing ones. selected ends as the last item flagged iselected, and it
     * keeps its old value if no item is flagged.
     */
    fun set(optionItemList: MutableList<OptionItem<E>>) {
        for (it in optionItemList) {
            val option: FilterOptionView<E> = FilterOptionView<E>(context)
            option.bind(it)
            option.tag = it

            if (it.iselected)
                selected = it
            addOption(option, it)
        }
    }
}
