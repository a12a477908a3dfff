/*
 * Builds the bottom sheet shown after an item is added: a checkmark animation, a success message,
 * an optional subtotal line, a CartScoreLayout, and a row of two equal buttons to keep shopping or
 * go to the cart. The constructor only lays out the views; click handling comes from bindActions,
 * the subtotal text from setSubtotalAmount, and refreshing the CartScoreLayout from resetLoader.
 * The act given to the constructor is handed on to BackPressLayout.
 */
package app.checkout2

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.cart.CartScoreLayout
import app.callback.NoArgAction
import app.common.AppUtils
import app.ui.widgets.BackPressLayout
import app.ui.widgets.StyledButton
import app.widget.LinkTextView
import app.widget.StyledTextView
import com.airbnb.lottie.LottieAnimationView
import com.dabdoobapp.android.R
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider
import com.lanrevan.dabdoob.presenter.generalviews.ViewClickUtil
import widgets.TitleIconView

@SuppressLint("ViewConstructor")
class CheckoutSuccessView(context: Context, act: NoArgAction) : BackPressLayout(context, act) {
    var animate: LottieAnimationView = LottieAnimationView(context)
    private var successMessage = StyledTextView(context)
    var buttonLayout = LinearLayout(context)
    private var keepShoppingButton = TitleIconView(context)
    private var goToCartButton = TitleIconView(context)
    private val cartButtonContainer = StyledButton(context)
    private val subtotalView = LinkTextView(context)
    private val loaderView = CartScoreLayout(context)


    init {
        // A generated id keeps this sheet from clashing with ids defined in resources.
        id = View.generateViewId()
        background = AppUtils.createBottomSheetBackground()

        orientation = LinearLayout.VERTICAL
        setPadding(0, SizeProvider.mediumPadding, 0, 0)
        successMessage.apply {
            centerText()
            setText(StringProvider.successfullyAdded)
            setTextColor(ColorProvider.blackTextColor)
            setSemiBoldTypeface()
            setTextSizePixel(SizeProvider.largeTextSize)
        }

        // The checkmark plays once when the view is built, since no looping is set here.
        animate.apply {
            setAnimation(R.raw.checkmark)
            playAnimation()
        }

        keepShoppingButton.apply {
            background = AppUtils.createRoundedDrawable(
                ColorProvider.grayBorder,
                Integer.MAX_VALUE,
                true
            )
            setText(StringProvider.keepShoppingButton)
            setTextColor(ColorProvider.accentColor)
            setTextSize(SizeProvider.largeTextSize)
            title.setBold(true)
        }

        goToCartButton.apply {
            setTextColor(ColorProvider.white)
            setText(StringProvider.goToCartButton)
            setTextSize(SizeProvider.largeTextSize)
            title.setBold(true)
        }

        // Both buttons get weight 1 with match-parent width in a horizontal row, so they split the
        // row equally after their margins.
        buttonLayout.apply {
            orientation = LinearLayout.HORIZONTAL
            addView(
                keepShoppingButton,
                ParamsProvider.Linear(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    SizeProvider.buttonHeight,
                    1f
                ).margins(
                    SizeProvider.normalPadding,
                    SizeProvider.normalPadding, 0,
                    SizeProvider.normalPadding
                )

            )
            // The cart button's drawable uses the accent colour behind its white text, while the
            // keep-shopping drawable uses the gray border colour with accent-coloured text.
            goToCartButton.background = AppUtils.createRoundedDrawable(
                ColorProvider.accentColor,
                Integer.MAX_VALUE,
            false
            )

            // The inner cart button is shorter than buttonHeight by two smallPadding, e.g. a 48 px
            // button height and 8 px padding give 48 - 8 * 2 = 32 px, leaving room inside the
            // StyledButton container.
            cartButtonContainer.addView(
                goToCartButton,
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    SizeProvider.buttonHeight - SizeProvider.smallPadding * 2
                ),
            )

            addView(
                cartButtonContainer,
                ParamsProvider.Linear(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1f
                ).margins(
                    SizeProvider.normalPadding,
                )

            )
        }

        // The animation is a fixed successSize square, centred horizontally in the vertical
        // layout.
        addView(
            animate, ParamsProvider.Linear.get(SizeProvider.successSize, SizeProvider.successSize)
                .gravity(Gravity.CENTER)
        )
        addView(
            successMessage,
            ParamsProvider.Linear.wrapContent().margins(0, 0, 0, 0)
                .gravity(Gravity.CENTER)
        )
        addView(
            subtotalView,
            ParamsProvider.Linear.defaultParams().margins(
                SizeProvider.normalPadding,
                SizeProvider.normalPadding,
                SizeProvider.normalPadding, 0
            )
        )

        addView(
            loaderView,
            ParamsProvider.Linear.defaultParams().margins(
                SizeProvider.normalPadding,
            SizeProvider.largePadding,
            SizeProvider.normalPadding, 0
            )
        )
        addView(
            buttonLayout,
            ParamsProvider.Linear.defaultParams().margins(
                0,
                SizeProvider.largePadding,
                0, SizeProvider.smallPadding)
        )

        subtotalView.setTextColor(ColorProvider.grayTextColor)
        // The subtotal line is hidden whenever AppUtils.scaleFactor is null at construction, and
        // setSubtotalAmount only changes its text, not its visibility.
        if (AppUtils.scaleFactor == null) subtotalView.visibility = View.GONE


    }

    /**
     * Only refreshes the CartScoreLayout; the other views keep their state.
     */
    fun resetLoader() {
        loaderView.updateScore()
    }

    /**
     * Cart clicks are listened for on the StyledButton container rather than the inner button, and
     * both buttons use ViewClickUtil's debounced listener so rapid taps do not fire the action
     * repeatedly.
     */
    fun bindActions(continueAct: NoArgAction, cartAct: NoArgAction) {
        with(ViewClickUtil) {
            cartButtonContainer.setDebouncedClickListener {
                cartAct.call()
            }

            keepShoppingButton.setDebouncedClickListener {
                continueAct.call()
            }
        }
    }

    /**
     * Builds the subtotal sentence from StringProvider.cartSubtotal and marks the amount itself in
     * black through a LinkTextView.TextItem.
     */
    fun setSubtotalAmount(subtotalAmount: String) {
        subtotalView.setLinkedText(
            StringProvider.cartSubtotal(subtotalAmount),
            listOf(
                LinkTextView.TextItem(ColorProvider.black, subtotalAmount),
            )
        )
    }
}
