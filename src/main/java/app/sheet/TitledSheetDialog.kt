/*
 * A bottom sheet with a header: a title at the top start, a 35dp close button at the top end that
 * is centered vertically on the title, and a divider below both. Content passed to
 * addViewToContainer fills the space between the divider and the bottom. All positions are set
 * with ConstraintSet by cloning the layout, adding connections and applying them. The whole
 * ConstraintLayout, with header and content, is then handed to the base class, which wraps it in
 * the rounded container and sets it as the dialog content.
 */
package app.sheet

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.IconProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import app.image.IconContainerView
import app.locale.LocalizationManager
import app.ui.divider.DividerView
import app.widget.TitleTextView

abstract class TitledSheetDialog(context: Context, localizationManager: LocalizationManager) : BaseBottomSheetDialog(context,localizationManager) {
    /**
     * Used for the title's start and top margins, the close button's end margin, and the gap
     * between the title and the divider.
     */
    private val padding = SizeProvider.normalPadding
    private val layout = ConstraintLayout(context)
    private val titleView = TitleTextView(context)
    private val closeButton = IconContainerView(context)
    private val divider = DividerView(context, true, 0, ColorProvider.grayTextColor)
    init {
        layout.setBackgroundColor(ColorProvider.defaultBackground)


        titleView.apply {
            // ConstraintSet refers to children by id, so every child needs a unique id before
            // clone is called.
            id = View.generateViewId()
            textAlignment = View.TEXT_ALIGNMENT_VIEW_START
            setTextColor(ColorProvider.grayTextColor)
            // The qualified this is required, because inside apply on a TextView a bare layout
            // would resolve to TextView.getLayout(), the text layout.
            this@TitledSheetDialog.layout.addView(this, ParamsProvider.Constraint.defaultParams())
        }

        closeButton.apply {
            id = View.generateViewId()
            setColor(ColorProvider.gray)
            setIcon(IconProvider.quit)
            // Tapping the close button dismisses the dialog through onCloseClicked.
            setOnClickListener { onCloseClicked() }
            layout.addView(this, ParamsProvider.Constraint.get(SizeProvider.dpToPx(35), SizeProvider.dpToPx(35)))
        }

        divider.id = View.generateViewId()
        layout.addView(divider, ParamsProvider.Constraint.get(ViewGroup.LayoutParams.MATCH_PARENT, SizeProvider.oneUnit))

        val constraints = ConstraintSet()

        // clone copies the layout params of the children already added, so it must come after all
        // the addView calls above.
        constraints.clone(layout)

        constraints.connect(
            titleView.id,
            ConstraintSet.START,
            ConstraintSet.PARENT_ID,
            ConstraintSet.START,
            padding
        )

        constraints.connect(
            titleView.id,
            ConstraintSet.TOP,
            ConstraintSet.PARENT_ID,
            ConstraintSet.TOP,
            padding
        )
        constraints.connect(
            titleView.id,
            ConstraintSet.END,
            ConstraintSet.PARENT_ID,
            ConstraintSet.END
        )
        // Tying the close button's top and bottom to the title's top and bottom centers it
        // vertically on the title line.
        constraints.connect(
            closeButton.id,
            ConstraintSet.TOP,
            titleView.id,
            ConstraintSet.TOP
        )

        constraints.connect(
            closeButton.id,
            ConstraintSet.END,
            ConstraintSet.PARENT_ID,
            ConstraintSet.END,
            padding
        )

        constraints.connect(
            closeButton.id,
            ConstraintSet.BOTTOM,
            titleView.id,
            ConstraintSet.BOTTOM
        )

        constraints.connect(
            divider.id,
            ConstraintSet.START,
            ConstraintSet.PARENT_ID,
            ConstraintSet.START
        )
        // The divider sits one padding below the title and stretches from edge to edge between the
        // parent's start and end.
        constraints.connect(
            divider.id,
            ConstraintSet.TOP,
            titleView.id,
            ConstraintSet.BOTTOM,
            padding
        )

        constraints.connect(
            divider.id,
            ConstraintSet.END,
            ConstraintSet.PARENT_ID,
            ConstraintSet.END
        )

        // applyTo writes the connections back into each child's layout params; before this call,
        // the ConstraintSet has no effect on the layout.
        constraints.applyTo(layout)
    }

    private fun onCloseClicked() {
        dismiss()
    }

    /**
     * This is final, so subclasses cannot skip the header. Any id the caller set on the view is
     * replaced by a generated one.
     */
    final override fun addViewToContainer(view: View) {
        view.id = View.generateViewId();
        layout.addView(view, ParamsProvider.Constraint.defaultParams())
        val constraints = ConstraintSet()

        constraints.clone(layout)

        constraints.connect(
            view.id,
            ConstraintSet.START,
            ConstraintSet.PARENT_ID,
            ConstraintSet.START
        )

        // The content's top is tied to the divider's bottom and its bottom to the parent's bottom,
        // so it fills the area below the header.
        constraints.connect(
            view.id,
            ConstraintSet.TOP,
            divider.id,
            ConstraintSet.BOTTOM,
        )

        constraints.connect(
            view.id,
            ConstraintSet.END,
            ConstraintSet.PARENT_ID,
            ConstraintSet.END
        )
        constraints.connect(
            view.id,
            ConstraintSet.BOTTOM,
            ConstraintSet.PARENT_ID,
            ConstraintSet.BOTTOM
        )

        constraints.applyTo(layout)
        // The base class receives the whole header layout, not the view alone, and puts it into
        // the rounded container as the dialog content.
        super.addViewToContainer(layout)

    }
    /**
     * Replaces the title text; the title keeps the gray color and the start alignment set in init.
     */
    protected fun setTitleText(title: String) {
        titleView.text = title
    }


}
