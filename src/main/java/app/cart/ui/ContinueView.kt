/*
 * A white, bold label for the continue button, centred in a ConstraintLayout with a very small
 * horizontal padding.
 */
package app.cart.ui

import android.content.Context
import android.view.Gravity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.widget.TitleTextView
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider

class ContinueView(context: Context) : ConstraintLayout(context) {

    lateinit var title: TitleTextView

    init {
        setPadding(SizeProvider.verySmallPadding, 0, SizeProvider.verySmallPadding, 0)
        // The title must be added before constrainTitle clones this layout, because the cloned set
        // holds constraints only for children that are already present.
        setupTitle()
        constrainTitle()
    }

    private fun constrainTitle() {
        val constraintSet = ConstraintSet()
        constraintSet.clone(this)
        // Tying all four sides of the wrap-sized title to the parent centres it both horizontally
        // and vertically.
        constraintSet.connect(title.id,ConstraintSet.START,ConstraintSet.PARENT_ID,ConstraintSet.START)
        constraintSet.connect(title.id,ConstraintSet.TOP,ConstraintSet.PARENT_ID,ConstraintSet.TOP)
        constraintSet.connect(title.id,ConstraintSet.BOTTOM,ConstraintSet.PARENT_ID,ConstraintSet.BOTTOM)
        constraintSet.connect(title.id,ConstraintSet.END,ConstraintSet.PARENT_ID,ConstraintSet.END)
        constraintSet.applyTo(this)
    }

    private fun setupTitle() {
        title = TitleTextView(context)
        title.setBold(true)
        title.setTextColor(ColorProvider.white)
        title.setTextSizePixel(SizeProvider.largeTextSize)
        title.text = StringProvider.continueButton
        addView(title, ParamsProvider.Constraint.wrapContent())
        // Gravity centres the text within the label's own bounds whenever those bounds are larger
        // than the text.
        title.gravity = Gravity.CENTER
    }
}
