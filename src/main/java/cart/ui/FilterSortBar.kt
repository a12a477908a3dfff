/*
 * Builds a header bar with a filter control, a horizontal group holding the sort control, and an
 * item-count label, laid out in code with a ConstraintSet. The init block first styles and adds
 * the children, then applies the constraints, and then seeds the count with 0 and the sort title
 * with an empty string. After that, setCount and setTextSort update those texts.
 */
package cart.ui

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import app.widget.IconTitleView
import app.widget.StyledTextView

import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.IconProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider

class FilterSortBar(context: Context) : ConstraintLayout(context) {
    /**
     * txtFilter and linearSort are exposed to callers. sortView and countView are reached only
     * through setTextSort and setCount.
     */
    var txtFilter = IconTitleView(context)
    val linearSort = LinearLayout(context)

    private var sortView = IconTitleView(context)
    private var countView = StyledTextView(context)

    init {
        id = View.generateViewId()
        txtFilter.apply {
            setTextColor(ColorProvider.blackTextColor)
            countView.setTextColor(ColorProvider.blackTextColor)
            // The count label starts hidden, and setCount changes only its text, never its
            // visibility.
            countView.visibility = View.GONE
            setTitle(StringProvider.filter)
            setTextSize(SizeProvider.mediumTextSize)
            setIconRight(IconProvider.arrowDown)
            setIconTintColor(ColorProvider.blackTextColor)
            sortView.setIconTintColor(ColorProvider.blackTextColor)
            sortView.setIconRight(IconProvider.arrowDown)
            sortView.setIconTintColor(ColorProvider.blackTextColor)
            sortView.setTextSize(SizeProvider.mediumTextSize)
        }
        addView(txtFilter, ParamsProvider.Constraint.wrapContent())

        linearSort.apply {
            id = View.generateViewId()
            orientation = LinearLayout.HORIZONTAL
            addView(sortView, ParamsProvider.Linear.wrapContent().gravity(Gravity.CENTER))
        }
        addView(linearSort, ParamsProvider.Constraint.wrapContent())
        addView(countView, ParamsProvider.Constraint.defaultParams())
        // Constraints must be applied after every child is added, because clone copies the current
        // children and applyTo matches them by id.
        applyConstraints()
        setCount(0)
        setTextSort("")
    }

    private fun applyConstraints() {
        val constraintSet = ConstraintSet()
        constraintSet.clone(this)
        // The filter is pinned to the top-end corner and the sort group to the top-start corner.
        // The count label spans top to bottom and ends at the sort group's start.
        constraintSet.connect(txtFilter.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        constraintSet.connect(txtFilter.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        constraintSet.connect(linearSort.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        constraintSet.connect(linearSort.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        constraintSet.connect(countView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        constraintSet.connect(countView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        constraintSet.connect(countView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        constraintSet.connect(countView.id, ConstraintSet.END, linearSort.id, ConstraintSet.START)
        constraintSet.applyTo(this)
    }

    fun setCount(count: Int) {
        // The plural is used only above 1: setCount(3) shows "3 " followed by checkoutItems, while
        // 0 and 1 use checkoutItem.
        countView.setText(count.toString() + " " + if (count > 1) StringProvider.checkoutItems else StringProvider.checkoutItem)
    }

    fun setTextSort(selectedTitle: String) {
        // If the sort view has no title view, the call does nothing.
        sortView.title?.text = selectedTitle
    }
}
