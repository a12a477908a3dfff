/*
 * Builds a toolbar-height bar holding one accent-coloured skip label, pinned to the end edge and
 * centred vertically.
 */
package app.toolbar

import android.content.Context
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.widget.TitleTextView
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider

class SkipButtonBar(context: Context) : ConstraintLayout(context) {

    var title = TitleTextView(context)
    init {

        title.setTextSizePixel(SizeProvider.mediumTextSize)
        title.setText(StringProvider.skipButton)
        title.setTextColor(ColorProvider.accentColor)
        addView(title, ParamsProvider.Constraint.get(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        // Constraints are applied while the label is still visible. It is hidden right after, so
        // callers must set title to VISIBLE for the skip label to appear.
        applyConstraints()

        title.visibility = GONE
    }

    private fun applyConstraints() {
        val constraintSet = ConstraintSet()
        constraintSet.clone(this)
        constraintSet.constrainHeight(id, SizeProvider.toolbarH)
        constraintSet.centerVertically(id, ConstraintSet.PARENT_ID)

        constraintSet.connect(title.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        // END follows layout direction, so in right-to-left layouts the label sits normalPadding
        // from the left edge.
        constraintSet.connect(title.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, SizeProvider.normalPadding)
        constraintSet.connect(title.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)

        constraintSet.applyTo(this)
    }

}
