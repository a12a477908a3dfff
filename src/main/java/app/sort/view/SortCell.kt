/*
 * Builds a selectable list row from a full-size background frame, a title pinned to the start and
 * a checkmark icon pinned to the end. The title and icon are each centred vertically with padding.
 * The constructor adds the three children and then positions them in one ConstraintSet pass.
 * Callers fill the title with setup and switch the selected look with setState, which changes the
 * frame background, icon visibility and title colour together.
 */
package app.sort.view

import android.content.Context
import android.view.View
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import app.common.AppUtils
import app.image.IconContainerView
import app.widget.TitleTextView

import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.IconProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider

class SortCell(context: Context) : ConstraintLayout(context) {
    /**
     * Background layer that only serves as the surface for the selected highlight; it gets a
     * generated id because ConstraintSet connects views by id.
     */
    var frameLayout = FrameLayout(context).apply { id = generateViewId() }
    val txtTitle = TitleTextView(context).apply {
        setTextSizePixel(SizeProvider.mediumTextSize)
        setTextColor(ColorProvider.blackTextColor)
    }

    /**
     * Visibility is left at its default, so a new cell shows the checkmark until setState(false)
     * hides it.
     */
    val icon: IconContainerView = IconContainerView(context).apply {
        setColor(ColorProvider.blackTextColor)
        setIcon(IconProvider.checkmarkCircle)
        setColor(ColorProvider.accentColor)
    }

    init {
        // Added first so it is drawn beneath the title and icon, which are added after it.
        addView(frameLayout, ParamsProvider.Constraint.fullScreen())
        this.addView(txtTitle, ParamsProvider.Constraint.wrapContent())
        this.addView(
            icon, ParamsProvider.Constraint.get(
                SizeProvider.normalIconSize,
                SizeProvider.normalIconSize,

                )
        )

        // Must come after the addView calls, because the set clones constraints from children
        // already present.
        applyConstraints()
    }

    private fun applyConstraints() {
        val set = ConstraintSet()
        // Cloning copies the children's current layout params, so the connections below are added
        // on top of them.
        set.clone(this)
        set.connect(
            txtTitle.id,
            ConstraintSet.START,
            ConstraintSet.PARENT_ID,
            ConstraintSet.START,
            SizeProvider.normalPadding
        )

        set.connect(
            txtTitle.id,
            ConstraintSet.TOP,
            ConstraintSet.PARENT_ID,
            ConstraintSet.TOP,
            SizeProvider.normalPadding
        )

        // Tying both the top and the bottom to the parent centres the title vertically, with
        // normalPadding kept on each side.
        set.connect(
            txtTitle.id,
            ConstraintSet.BOTTOM,
            ConstraintSet.PARENT_ID,
            ConstraintSet.BOTTOM,
            SizeProvider.normalPadding
        )
        // Connecting all four sides stretches the frame over the whole cell, so the highlight
        // covers the row.
        set.connect(
            frameLayout.id, ConstraintSet.START,
            ConstraintSet.PARENT_ID, ConstraintSet.START
        )
        set.connect(
            frameLayout.id, ConstraintSet.TOP,
            ConstraintSet.PARENT_ID, ConstraintSet.TOP
        )
        set.connect(
            frameLayout.id, ConstraintSet.BOTTOM,
            ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM
        )
        set.connect(
            frameLayout.id, ConstraintSet.END,
            ConstraintSet.PARENT_ID, ConstraintSet.END
        )
        // The icon mirrors the title: its end edge is inset by normalPadding, and its top and
        // bottom connections centre it vertically.
        set.connect(
            icon.id, ConstraintSet.END,
            ConstraintSet.PARENT_ID, ConstraintSet.END, SizeProvider.normalPadding
        )

        set.connect(
            icon.id,
            ConstraintSet.TOP,
            ConstraintSet.PARENT_ID,
            ConstraintSet.TOP,
            SizeProvider.normalPadding
        )

        set.connect(
            icon.id,
            ConstraintSet.BOTTOM,
            ConstraintSet.PARENT_ID,
            ConstraintSet.BOTTOM,
            SizeProvider.normalPadding
        )

        // Writes the collected constraints back to the children; none of the connections above
        // take effect until this call.
        set.applyTo(this)
    }

    /**
     * Only sets the text and leaves the selection look unchanged, so setState must be called
     * separately.
     */
    fun setup(title: String) {
        txtTitle.text = title

    }
    fun setState(isSelected: Boolean) {
        // Selected rows get a rounded backgroundSelectedItem fill. A fractional selectImageRadius
        // is truncated by toInt, so 12.7 gives 12. Unselected rows clear the background to null.
        frameLayout.background = if (isSelected) {
            AppUtils.createRoundedDrawable(
                ColorProvider.backgroundSelectedItem,
                SizeProvider.selectImageRadius.toInt(),
                false
            )
        } else null
        if (isSelected) {
            icon.visibility = View.VISIBLE
            txtTitle.setTextColor(ColorProvider.accentColor)
        } else {
            // GONE frees the icon's space; the title is constrained only at the start, so its
            // position does not shift.
            icon.visibility = View.GONE
            txtTitle.setTextColor(ColorProvider.blackTextColor)
        }
    }

}
