/*
 * Shows a single pay button pinned to the bottom of a ConstraintLayout. A StyledButton wraps a
 * TitleIconView with white text and a white icon, and it is constrained to the start, end and
 * bottom edges with normal padding. Taps go through ViewClickUtil's debounced listener and also
 * through a local one-second flag. Each tap that passes both calls buttonClick with an empty
 * string.
 */
package app.paybutton.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.callback.SingleArgAction
import app.state.Decision
import app.ui.widgets.StyledButton
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider
import com.lanrevan.dabdoob.presenter.generalviews.ViewClickUtil
import widgets.TitleIconView

@SuppressLint("ViewConstructor")
class PayButtonLayout (context: Context,
                       private val buttonClick: SingleArgAction<String>, val overlayAct: SingleArgAction<Decision>)
                                  : ConstraintLayout(context) {
    var buttonShadowView = StyledButton(context)
    val customButton = TitleIconView(context)

    init {
        customButton.setText(StringProvider.payNowButton)
        customButton.setTextSize(SizeProvider.largeTextSize)
        customButton.setTextColor(Color.WHITE)
        customButton.setIconColor(Color.WHITE)
        // The inner view is two small paddings shorter than the button height; for example, a
        // buttonHeight of 48 with a smallPadding of 4 gives 40.
        buttonShadowView.addView(customButton, ParamsProvider.Linear.get(ViewGroup.LayoutParams.MATCH_PARENT,
                                         SizeProvider.buttonHeight - (SizeProvider.smallPadding * 2)))
        // Ignore further taps for one second after a click
        var isClick = true
        // isClick is a local captured by this lambda, so its state lasts as long as the listener
        // does and is not shared outside it.
        ViewClickUtil.instance.setDebouncedClickListener(buttonShadowView) { v ->
            if(isClick) {
                isClick = false
                // The reset is posted to the current thread's looper and sets the flag back to
                // true 1000 ms later. buttonClick runs only after the reset has been scheduled.
                val looper = Looper.myLooper()
                looper?.let {
                    val handler = Handler(it)
                    handler.postDelayed({ isClick = true } , 1000 )
                }
                buttonClick.accept("")
            }
        }

        addView(buttonShadowView, ParamsProvider.Constraint.defaultParams())

        applyConstraints()
    }

    fun reset() {
    }

    /**
     * clone copies the children's current layout, so this must run after buttonShadowView is
     * added. The 0 passed as the target is ConstraintSet.PARENT_ID. With no top constraint, the
     * button sits at the bottom edge.
     */
    fun applyConstraints() {
        val constraintSet = ConstraintSet()
        constraintSet.clone(this)
        constraintSet.connect(buttonShadowView.id, ConstraintSet.START, 0, ConstraintSet.START,
            SizeProvider.normalPadding)
        constraintSet.connect(buttonShadowView.id, ConstraintSet.END, 0, ConstraintSet.END,
            SizeProvider.normalPadding)
        constraintSet.connect(buttonShadowView.id, ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM,
            SizeProvider.normalPadding)
        constraintSet.applyTo(this)
    }

}
