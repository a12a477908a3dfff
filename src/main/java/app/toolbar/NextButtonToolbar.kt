/*
 * Builds a fixed-height toolbar with a back icon at the start, a centered title wrapped in a
 * horizontal row, and a trailing icon-and-label next action that starts hidden. Init puts the
 * title in the row, adds the back icon, action and row, styles the action, wires the back click,
 * flips the arrow for right-to-left languages and applies constraints last. Unlike the other
 * toolbars, the title gets no side padding after layout.
 */
package app.toolbar

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.callback.NoArgAction
import app.image.IconContainerView
import app.widget.IconTitleView
import app.widget.StyledTextView
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.IconProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider
import com.lanrevan.dabdoob.presenter.ui.baseuiactivity.MainActivity
import db.LanguageManager

class NextButtonToolbar(context: Context) : ConstraintLayout(context) {

    /**
     * The context must be a MainActivity or the cast throws; the activity's back handling runs
     * before closeAct, and a null closeAct is skipped.
     */
    private fun onBackClicked(context: Context, toolbar: NextButtonToolbar, view: View) {
        (context as MainActivity).onBackPressed()
        closeAct?.call()
    }

    private val backIcon = IconContainerView(context).apply {
        setColor(ColorProvider.toolbarIconColor)
        setIcon(IconProvider.back)
    }

    private val rowLayout = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL;
        // A generated id is needed so the ConstraintSet can address the row; a view with no id
        // cannot be constrained.
        id = View.generateViewId();
    }

    private val titleView = StyledTextView(context)
    val txtEnd = IconTitleView(context)
    var closeAct: NoArgAction? = null

    init {
        titleView.setSemiBoldTypeface()
        titleView.textView.setSingleLine()
        titleView.setTextSizePixel(SizeProvider.largeTextSize)
        titleView.centerText()
        val normalIcon = SizeProvider.normalIconSize
        // The title is centered in the row with a start margin of smallPadding, so it sits that
        // far from the row's start edge.
        rowLayout.addView(
            titleView,
            ParamsProvider.Linear.wrapContent().gravity(Gravity.CENTER)
                .margins(SizeProvider.smallPadding, 0, 0, 0)
        )
        addView(backIcon, ParamsProvider.Constraint.get(normalIcon, normalIcon))
        // MATCH_CONSTRAINT height lets the top and bottom links size the action to the toolbar's
        // height less the padding at both edges.
        addView(
            txtEnd,
            ParamsProvider.Constraint.get(
                ViewGroup.LayoutParams.WRAP_CONTENT, ConstraintSet.MATCH_CONSTRAINT
            )
        )
        addView(
            rowLayout,
            ParamsProvider.Constraint.get(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )
        txtEnd.setTitle(StringProvider.nextButton)
        txtEnd.setTextSize(SizeProvider.mediumTextSize)
        txtEnd.setTextColor(ColorProvider.grayTextColor)
        // The label text is gray, while its right icon is tinted with the accent color.
        txtEnd.setIconRight(IconProvider.addIcon)
        txtEnd.setIconTintColor(ColorProvider.accentColor)
        backIcon.setOnClickListener { onBackClicked(context, this, it) }

        LanguageManager.getCurrentLang()?.apply {
            if (rtl)
                backIcon.rotation = 180f
        }
        applyConstraints()

        // Starts GONE and takes no space; callers must make it visible to offer the next action.
        txtEnd.visibility = View.GONE

    }

    fun setTitle(value: String) = titleView.textView.setText(value)

    private fun applyConstraints() {
        val cs = ConstraintSet()
        cs.clone(this)
        cs.constrainHeight(id, SizeProvider.toolbarH)
        cs.centerVertically(id, ConstraintSet.PARENT_ID)
        // The back icon and the action keep a gap of twice smallPadding from the edges; for
        // example 8 gives 16.
        val padding = SizeProvider.smallPadding * 2
        cs.connect(
            backIcon.id,
            ConstraintSet.START,
            ConstraintSet.PARENT_ID,
            ConstraintSet.START,
            padding
        )
        cs.connect(backIcon.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, padding)
        cs.connect(
            backIcon.id,
            ConstraintSet.BOTTOM,
            ConstraintSet.PARENT_ID,
            ConstraintSet.BOTTOM,
            padding
        )

        cs.connect(txtEnd.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, padding)
        cs.connect(txtEnd.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, padding)
        cs.connect(txtEnd.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, padding)


        // The row links to all four parent edges, which centres it, and the title inside it, in
        // the full toolbar.
        cs.connect(rowLayout.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        cs.connect(rowLayout.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)

        cs.connect(rowLayout.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        cs.connect(rowLayout.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)


        cs.applyTo(this)
    }
}
