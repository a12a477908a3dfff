/*
 * Shows one filter as a titled row of single-choice chips. It is made of a title, a chevron icon,
 * a horizontally scrolling FilterOptionGroup of Int options and a divider line. setup or
 * updateFilterData turns a FilterData into OptionItems, putting an "All" option with id 0 and
 * value 0 in front, and value reads back the chosen option's value. Tapping the icon calls
 * toggleOptions, which animates the option group between its cached height h and zero and flips
 * the open flag. The icon starts hidden, so that path runs only once a caller makes the public
 * icon visible.
 */
package filter

import android.content.Context
import android.view.View
import android.widget.HorizontalScrollView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import anim.ViewAnimations
import app.image.IconContainerView
import app.widget.TitleTextView
import com.lanrevan.dabdoob.core.entity.FilterData
import com.lanrevan.dabdoob.core.entity.OptionItem
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.IconProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import db.LanguageManager

class FilterBar(context: Context) : ConstraintLayout(context) {
    /**
     * Set by setup or updateFilterData; reading it before either call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var filterData: FilterData
    /**
     * Height of optionGroup captured on the first toggle, with 0 meaning not yet captured. Neither
     * setup nor updateFilterData resets it, so later expansions restore that first height.
     */
    var h = 0

    var title = TitleTextView(context)
    var icon = IconContainerView(context)
    val scrollView = HorizontalScrollView(context)
    private var optionGroup = FilterOptionGroup<Int>(context)
    var line = View(context)
    private var open = true

    init {
        setupViews()
        icon.visibility = View.GONE
    }

    /**
     * Only changes the flag that the next toggle reads; the group's height and the icon rotation
     * stay as they are.
     */
    fun setOpen(open: Boolean) {
        this.open = open
    }

    fun setupViews() {
        // Generated ids are needed because ConstraintSet addresses children by id.
        id = generateViewId()
        title.setTextSizePixel(SizeProvider.largeTextSize)
        title.setTextColor(ColorProvider.blackTextColor)
        icon.setIcon(IconProvider.chevronRight)

        line.id = generateViewId()
        line.setBackgroundColor(ColorProvider.grayBorder)

        // All four children are added before applyConstraints runs, since the constraint set is
        // cloned from and applied to the children present at that moment.
        addView(title, ParamsProvider.Constraint.wrapContent())
        addView(
            icon,
            ParamsProvider.Constraint.get(SizeProvider.normalIconSize, SizeProvider.normalIconSize)
        )
        scrollView.id = generateViewId()
        scrollView.addView(optionGroup, ParamsProvider.Scroll.wrapContent())
        addView(scrollView, ParamsProvider.Constraint.wrapContent())
        optionGroup.setPadding(0, SizeProvider.generalMargin, 0, 0)
        // Zero width with both start and end tied to the parent stretches the divider across the
        // full row; its height is one unit.
        addView(line, ParamsProvider.Constraint.get(0, SizeProvider.oneUnit))

        applyConstraints()
        icon.rotation = -90.0f

        icon.setOnClickListener { v: View ->
            toggleOptions(
                this,
                v
            )
        }

    }

    fun applyConstraints() {
        val set = ConstraintSet()
        set.clone(this)
        set.connect(title.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        set.connect(title.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        set.connect(icon.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        set.connect(icon.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        set.connect(scrollView.id, ConstraintSet.TOP, title.id, ConstraintSet.BOTTOM)
        set.connect(scrollView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        set.connect(line.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        set.connect(line.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        set.connect(
            line.id,
            ConstraintSet.TOP,
            scrollView.id,
            ConstraintSet.BOTTOM,
            SizeProvider.mediumPadding
        )
        set.applyTo(this)
    }

    // Collapses or expands the option group, remembering its first measured height
    private fun toggleOptions(filterView: FilterBar, v: View) {
        // Captured lazily because the height is known only after layout. If the group still
        // measures 0 here, h stays 0 and is read again on the next toggle.
        if (filterView.h == 0) {
            filterView.h = filterView.optionGroup.height
        }
        if (filterView.open) {
            filterView.icon.rotation = 90f
            // Collapse: with h = 120, the group animates from 120 to 0 while fading, and the
            // chevron turns to 90 until the next expand sets it back to -90.
            ViewAnimations.animateHeightWithFade(filterView.optionGroup, form = filterView.h, to = 0)
        } else {
            ViewAnimations.animateHeightWithFade(filterView.optionGroup, form = 0, to = filterView.h)
            filterView.icon.rotation = -90f
        }
        filterView.open = !filterView.open
    }

    fun setup(filterData: FilterData) {
        this.filterData = filterData
        // Appends to any chips the group already holds; updateFilterData removes them first, so
        // refills go through that method.
        val optionItemList: MutableList<OptionItem<Int>> = ArrayList()
        title.text = filterData.title
        // An item whose selected is null counts as unselected.
        val selectedItem = filterData.items?.find { it.selected ?: false }
        // The "All" option is preselected only when no item is selected.
        optionItemList.add(
            OptionItem(
                0,
                filterData.allTitle ?: "All",
                0,
                selectedItem == null
            )
        )
        if (!LanguageManager.getCurrentLang().rtl) {
            optionItemList.reverse()
        }

        // Items get ids index + 1, so none collides with the "All" option's id 0. For example,
        // items [A, B(selected)] become All(id 0, off), A(id 1) and B(id 2, on).
        filterData.items?.forEachIndexed { index, it ->
            optionItemList.add(
                OptionItem(
                    index + 1,
                    it.title,
                    it.value,
                    it.selected ?: false
                )
            )
        }
        optionGroup.set(optionItemList)
    }
    fun updateFilterData(filterData: FilterData) {
        this.filterData = filterData
        val optionItemList: MutableList<OptionItem<Int>> = ArrayList()
        title.text = filterData.title
        val selectedItem = filterData.items?.find { it.selected?:false }
        optionGroup.removeAllViews()
        optionItemList.add(
            OptionItem(
                0,
                filterData.allTitle ?: "All",
                0,
                selectedItem == null
            )
        )
        if (!LanguageManager.getCurrentLang().rtl) {
            optionItemList.reverse()
        }

        filterData.items?.forEachIndexed { index, it ->
            optionItemList.add(
                OptionItem(
                    index + 1,
                    it.title,
                    it.value,
                    it.selected ?: false
                )
            )
        }
        optionGroup.set(optionItemList)
    }

    val value: Int
        get() {
           // Returns 0 both when the "All" option is chosen and when nothing is selected, because
           // "All" carries value 0.
           val selected = optionGroup.selected
            return selected?.value ?: 0
        }
}
