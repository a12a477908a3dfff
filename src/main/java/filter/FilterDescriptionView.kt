/*
 * Shows one filter as a tappable summary row: a title, a one-line description of the selected
 * items, a chevron and a divider. setup sets the title, and setDescription builds the summary text
 * and shows or hides it. A tap anywhere on the row passes this view and its stored filterData to
 * callbackView.
 */
package filter

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.image.IconContainerView
import app.widget.TitleTextView
import com.lanrevan.dabdoob.core.entity.FilterData
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.IconProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import db.LanguageManager

@SuppressLint("ViewConstructor")
class FilterDescriptionView(
    context: Context,
    val callbackView: (FilterDescriptionView, FilterData) -> Unit
) : ConstraintLayout(context) {
    lateinit var filterData: FilterData
    var title = TitleTextView(context)
    var description = TitleTextView(context)
    var icon = IconContainerView(context)
    var line = View(context)
    val type =""

    init {
        this.id = generateViewId()
        buildLayout()
    }

    fun setup(filterData: FilterData) {
        this.filterData = filterData
        title.text = filterData.title
    }

    fun buildLayout() {
        id = generateViewId()
        title.setTextSizePixel(SizeProvider.largeTextSize)
        title.setTextColor(ColorProvider.blackTextColor)
        description.setTextSizePixel(SizeProvider.normalTextSize)
        description.setTextColor(ColorProvider.accentColor)
        icon.setIcon(IconProvider.chevronRight)
        // In right-to-left languages the chevron is turned 180 degrees, so it points left.
        if (LanguageManager.getCurrentLang().rtl) {
            icon.rotation = 180f
        }

        line.id = generateViewId()
        line.setBackgroundColor(ColorProvider.grayBorder)

        addView(title, ParamsProvider.Constraint.wrapContent())
        addView(description, ParamsProvider.Constraint.defaultParams())
        addView(
            icon,
            ParamsProvider.Constraint.get(
                    SizeProvider.normalIconSize,
                    SizeProvider.normalIconSize
            )
        )
        addView(line, ParamsProvider.Constraint.get(0, SizeProvider.oneUnit))

        val set = ConstraintSet()
        set.clone(this)
        set.connect(title.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        set.connect(title.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        set.connect(icon.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        set.connect(icon.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        set.connect(
            description.id,
            ConstraintSet.TOP,
            title.id,
            ConstraintSet.BOTTOM,
            SizeProvider.generalMargin
        )
        set.connect(description.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        set.connect(description.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        set.connect(line.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        set.connect(line.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)

        // When the description is GONE, ConstraintLayout collapses it to a point, so the divider
        // moves up under the title.
        set.connect(
            line.id,
            ConstraintSet.TOP,
            description.id,
            ConstraintSet.BOTTOM,
            SizeProvider.mediumPadding
        )
        set.applyTo(this)

        description.visibility = VISIBLE

        // The click reads filterData, so setup or setDescription must run before the first tap, or
        // the lateinit access throws.
        setOnClickListener { v ->
            notifyCallback(this, v)
        }
        // The description starts hidden; setDescription shows it once there is text.
        description.visibility = GONE
    }

    private fun notifyCallback(
        descriptionView: FilterDescriptionView,
        v: View
    ) {
        descriptionView.callbackView(descriptionView, descriptionView.filterData)
    }

    fun setDescription(filterData: FilterData) {
        // Stores the object returned by filterData.copy() rather than the caller's object; the
        // callback later receives that stored one.
        this.filterData = filterData.copy()
        var selection = ""
        var allSelected = 0
        // Selected titles are joined with commas, leaving out the comma only after the last index.
        // Items whose selected is null count as unselected.
        filterData.items?.forEachIndexed { index, filterItem ->
            if (filterItem.selected == true) {
                allSelected ++
                selection += (filterItem.title + if (index == filterData.items.size - 1) "" else ",")
            }
        }
        // When every item is selected, the list is replaced by allTitle, or "All" if that is null;
        // for example, 3 of 3 selected gives "All". A null items list never matches here, while an
        // empty list matches 0 == 0 and also shows "All".
        if (allSelected == filterData.items?.size) {
            selection = filterData.allTitle ?: "All"
        }
        // Removes the comma left behind when the last selected item is not the final one. For
        // example, [A on, B on, C off] builds "A,B," and becomes "A,B".
        if (selection.length > 0 && selection.last() == ',') {
            selection = selection.substring(0, selection.length - 1)
        }
        description.text = selection
        // With nothing selected the text is empty, and the row shrinks to the title and the
        // divider.
        description.visibility = if (selection.isNotEmpty()) VISIBLE else GONE
    }
}
