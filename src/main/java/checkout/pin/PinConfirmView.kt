/*
 * Lays out a pin-confirmation panel as a ConstraintLayout: an address line with a location icon, a
 * state text, and a full-width confirm button anchored to the bottom. Init styles and adds the
 * children first, then applyConstraints clones that layout into a ConstraintSet, adds edge
 * connections and applies them back. A tap on the button calls buttonClick with an empty string,
 * so the callback receives only the event and no data from the view.
 */
package checkout.pin

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP
import app.callback.SingleArgAction
import app.ui.widgets.StyledButton
import app.widget.IconTitleView
import app.widget.TitleTextView
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.IconProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider
import com.lanrevan.dabdoob.presenter.generalviews.ViewClickUtil
import widgets.TitleIconView

@SuppressLint("ViewConstructor")
class PinConfirmView(context: Context, private val buttonClick: SingleArgAction<String>) : ConstraintLayout(context) {
    var txtAddress: IconTitleView = IconTitleView(context)
    var txtState: TitleTextView = TitleTextView(context)
    /**
     * StyledButton is the outer tappable container, and customButton is the white label and icon
     * placed inside it.
     */
    var buttonShadowView: StyledButton = StyledButton(context)
    val customButton: TitleIconView = TitleIconView(context)
    var open: Boolean = false

    init {
        val sizeProvider = SizeProvider
        val colorProvider = ColorProvider
        txtAddress.setTextSize(sizeProvider.mediumTextSize)
        txtAddress.setTextColor(colorProvider.blackTextColor)
        txtAddress.setIconLeft(IconProvider.location)
        txtState.setTextSizePixel(sizeProvider.mediumTextSize)
        txtState.setTextColor(colorProvider.blackTextColor)
        customButton.setText(StringProvider.confirmPinButton)
        customButton.setTextSize(sizeProvider.largeTextSize)
        customButton.title.setBold(true)
        customButton.setTextColor(Color.WHITE)
        customButton.setIconColor(Color.WHITE)

        // The label height is the button height minus two small paddings; for example, a height of
        // 48 with smallPadding 4 gives 40.
        buttonShadowView.addView(
            customButton,
            ParamsProvider.Linear.get(
                ViewGroup.LayoutParams.MATCH_PARENT,
                sizeProvider.buttonHeight - sizeProvider.smallPadding * 2
            )
        )

        // The click listener is attached to the container through ViewClickUtil's debounced helper
        // rather than directly to the label.
        ViewClickUtil.setDebouncedClickListener(buttonShadowView) { buttonClicked(it) }
        addView(txtAddress, ParamsProvider.Constraint.defaultParams())
        addView(txtState, ParamsProvider.Constraint.wrapContent())
        addView(buttonShadowView, ParamsProvider.Constraint.defaultParams())

        // applyConstraints must run after the three addView calls, because clone copies only the
        // children present at that point and the connections refer to their ids.
        applyConstraints()

    }

    private fun buttonClicked(view: View?) {
        buttonClick.accept("")
    }


    fun applyConstraints() {

        // Cloning starts from the children's current layout params, so their sizes are kept and
        // only the connections below are added.
        val set = ConstraintSet()
        set.clone(this@PinConfirmView)

        // txtAddress spans from start to end with normalPadding on each side and sits
        // normalPadding below the top of the parent.
        set.connect(
            txtAddress.id,
            START,
            PARENT_ID,
            START,
            SizeProvider.normalPadding
        )
        set.connect(
            txtAddress.id,
            TOP,
            PARENT_ID,
            TOP,
            SizeProvider.normalPadding
        )
        set.connect(
            txtAddress.id,
            END,
            PARENT_ID,
            END,
            SizeProvider.normalPadding
        )

        // txtState gets the same three edge connections as txtAddress, so both are anchored to the
        // same top area of the parent.
        set.connect(
            txtState.id,
            START,
            PARENT_ID,
            START,
            SizeProvider.normalPadding
        )
        set.connect(
            txtState.id,
            TOP,
            PARENT_ID,
            TOP,
            SizeProvider.normalPadding
        )
        set.connect(
            txtState.id,
            END,
            PARENT_ID,
            END,
            SizeProvider.normalPadding
        )

        set.connect(
            buttonShadowView.id,
            START,
            PARENT_ID,
            START,
            SizeProvider.normalPadding
        )
        set.connect(
            buttonShadowView.id,
            END,
            PARENT_ID,
            END,
            SizeProvider.normalPadding
        )
        // The button is tied to the parent bottom and, below, to the bottom of txtAddress, so its
        // vertical placement is bounded by the address above and the parent edge below.
        set.connect(
            buttonShadowView.id,
            BOTTOM,
            PARENT_ID,
            BOTTOM,
            SizeProvider.normalPadding
        )
        set.connect(
            buttonShadowView.id,
            TOP,
            txtAddress.id,
            BOTTOM,
            SizeProvider.normalPadding
        )


        // applyTo writes the connections back onto the children's layout params.
        set.applyTo(this)

    }
}
