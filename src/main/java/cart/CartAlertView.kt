/*
 * Builds a vertical bottom-sheet alert telling the user the cart changed and a product may be
 * unavailable. It stacks a title bar, a warning animation, a centred message and a row of two
 * equal buttons, all laid out once in init. The back-press action goes to BackPressLayout and
 * closeAct goes to the title bar. The two buttons have no click handling until setActions is
 * called.
 */
package cart

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.callback.NoArgAction
import app.common.AppUtils
import app.ui.widgets.BackPressLayout
import app.ui.widgets.StyledButton
import app.widget.TitleBarLayout
import app.widget.TitleTextView
import com.airbnb.lottie.LottieAnimationView
import com.dabdoobapp.android.R
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider
import com.lanrevan.dabdoob.presenter.generalviews.ViewHelpers
import widgets.TitleIconView

@SuppressLint("ViewConstructor")
@Suppress("unused")
class CartAlertView(
    cContext: Context?, actBack: NoArgAction, closeAct: () -> Unit,
) : BackPressLayout(cContext, actBack) {
    var animate = LottieAnimationView(context)
    private var banner = TitleBarLayout(context, closeAct)
    private var messageText = TitleTextView(context)
    private var buttonRow = LinearLayout(context)
    private var cancelButton = TitleIconView(context)
    private var cartButton = TitleIconView(context)
    /**
     * The update-cart button sits inside this wrapper, and its click listener is attached to the
     * wrapper rather than to cartButton itself.
     */
    private val cartButtonWrapper = StyledButton(context)

    init {
        orientation = VERTICAL
        id = View.generateViewId()
        background = AppUtils.createBottomSheetBackground()
        setPadding(0, SizeProvider.mediumPadding, 0, 0)

        messageText.centerText()
        messageText.text = StringProvider.productMightBeUnavailableAlert
        messageText.setTextColor(ColorProvider.grayTextColor)
        messageText.setTextSizePixel(SizeProvider.mediumTextSize)

        banner.setup(StringProvider.cartChangedAlert)

        animate.setAnimation(R.raw.alert_warning)
        animate.playAnimation()

        cancelButton.background =
            AppUtils.createRoundedDrawable(ColorProvider.grayBorder, Int.MAX_VALUE, true)
        cancelButton.setText(StringProvider.cancelButton)
        cancelButton.setTextColor(ColorProvider.accentColor)
        cancelButton.setTextSize(SizeProvider.largeTextSize)
        cancelButton.title.setBold(true)

        cartButton.setTextColor(ColorProvider.white)
        cartButton.setText(StringProvider.updateCartButton)
        cartButton.setTextSize(SizeProvider.largeTextSize)
        cartButton.title.setBold(true)
        buttonRow.orientation = LinearLayout.HORIZONTAL
        cartButton.background =
            AppUtils.createRoundedDrawable(ColorProvider.accentColor, Int.MAX_VALUE, false)

        // The inner cart button is shorter than the full button height by a small padding on each
        // side; for example, a 48 px buttonHeight with a 4 px smallPadding gives 40 px. The cancel
        // button keeps the full buttonHeight.
        val elementSize = SizeProvider.buttonHeight - SizeProvider.smallPadding * 2
        // Both buttons use MATCH_PARENT width with weight 0.5f inside the horizontal row, so each
        // takes half the row. The cancel button has no right margin, so the wrapper's margin alone
        // sets the gap between them.
        buttonRow.addView(
            cancelButton,
            ParamsProvider.Linear(ViewGroup.LayoutParams.MATCH_PARENT, SizeProvider.buttonHeight, 0.5f)
                .margins(SizeProvider.normalPadding, SizeProvider.normalPadding, 0, SizeProvider.normalPadding)
        )
        cartButtonWrapper.addView(cartButton, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, elementSize))
        buttonRow.addView(
            cartButtonWrapper,
            ParamsProvider.Linear(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                0.5f,
            ).margins(
                SizeProvider.normalPadding,
            ),
        )
        // Children are added in the order that sets their vertical stacking: banner, animation,
        // message, then button row.
        addView(
            banner,
            ParamsProvider.Linear.wrapContent()
                .gravity(Gravity.CENTER)
                .margins(SizeProvider.normalPadding, 0, SizeProvider.normalPadding, 0)
        )
        addView(
            animate,
            ParamsProvider.Linear.get(SizeProvider.successSize, SizeProvider.successSize)
                .margins(0, SizeProvider.bigPadding, 0, 0)
                .gravity(Gravity.CENTER))
        addView(
            messageText,
            ParamsProvider.Linear.wrapContent()
                .margins(SizeProvider.normalPadding, SizeProvider.normalPadding, SizeProvider.normalPadding, 0)
                .gravity(Gravity.CENTER))
        addView(
            buttonRow,
            ParamsProvider.Linear.defaultParams()
                .margins(0, SizeProvider.veryLargePadding, 0, SizeProvider.smallPadding))
    }

    /**
     * Forwards the tap to the cart action supplied through setActions.
     */
    private fun onCartClicked(cartAct: NoArgAction, view: View) {
        cartAct.call()
    }

    /**
     * Forwards the cancel-button tap to the continue action supplied through setActions.
     */
    private fun onContinueClicked(continueAct: NoArgAction, view: View) {
        continueAct.call()
    }

    /**
     * Binds the cart action to the wrapper and the continue action to the cancel button, both
     * through debounced listeners.
     */
    fun setActions(continueAct: NoArgAction, cartAct: NoArgAction) {
        ViewHelpers.setDebouncedClickListener(cartButtonWrapper) { view ->
            onCartClicked(cartAct, view)
        }
        ViewHelpers.setDebouncedClickListener(cancelButton) { view ->
            onContinueClicked(continueAct, view)
        }
    }
}
