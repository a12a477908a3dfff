/*
 * Builds the bottom-sheet screen shown when a payment fails: a large title, a failure animation,
 * an explanation line, an order summary and a row with two buttons. Every child view is a field,
 * styled and stacked vertically in init, so the screen is complete once constructed. Callers fill
 * the public failedOrderView. The buttons do nothing until setClickActions wires them to actions
 * the caller supplies.
 */
package app.payment.ui

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import app.callback.NoArgAction
import app.checkout.ui.OrderDetailsView
import app.common.AppUtils
import app.ui.widgets.StyledButton
import app.widget.TitleTextView
import com.airbnb.lottie.LottieAnimationView
import com.dabdoobapp.android.R
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider
import com.lanrevan.dabdoob.presenter.generalviews.ViewClickUtil
import widgets.TitleIconView

/**
 * Suppresses the lint warning about the missing (Context, AttributeSet) constructor, so this view
 * can only be built in code, not inflated from XML.
 */
@SuppressLint("ViewConstructor")
class PaymentFailedView(context: Context) : LinearLayout(context) {

    /**
     * Public so callers can control playback; init loads the failure animation and starts it.
     */
    var animate = LottieAnimationView(context)
    private var paymentFailedText = TitleTextView(context)
    private var unableToProcessText = TitleTextView(context)
    /**
     * Added to the layout with no content here; its content is set by whoever holds this view.
     */
    var failedOrderView = OrderDetailsView(context)

    private var buttonRow = LinearLayout(context)
    private var goHomeButton = TitleIconView(context)
    private var tryAgainButton = TitleIconView(context)
    /**
     * Wraps tryAgainButton and is the view that carries the retry click listener.
     */
    private val tryAgainContainer = StyledButton(context)


    /**
     * The order of the addView calls at the end sets the top-to-bottom order, not the field order:
     * title, animation, explanation, order details, then buttons.
     */
    init {
        orientation = VERTICAL
        // With no id from XML, a generated id gives this view a unique one at runtime.
        id = generateViewId()
        background = AppUtils.createBottomSheetBackground()
        setPadding(0, SizeProvider.mediumPadding, 0, 0)


        unableToProcessText.apply {
            centerText()
            text = StringProvider.unableToProcessOrder
            setTextColor(ColorProvider.blackTextColor)
            setTextSizePixel(SizeProvider.mediumTextSize)
        }


        paymentFailedText.apply {
            centerText()
            text = StringProvider.paymentFailed
            setTextColor(ColorProvider.blackTextColor)
            setTextSizePixel(SizeProvider.largeTextSize)
        }

        animate.apply {
            setAnimation(R.raw.alert_failure)
            playAnimation()
        }

        goHomeButton.apply {
            background = AppUtils.createRoundedDrawable(ColorProvider.grayBorder, Int.MAX_VALUE, true)
            setText(StringProvider.goHomeButton)
            setTextColor(ColorProvider.accentColor)
            setTextSize(SizeProvider.largeTextSize)
            title.setBold(true)

        }

        tryAgainButton.apply {
            setTextColor(ColorProvider.white)
            setText(StringProvider.tryAgainButton)
            setTextSize(SizeProvider.largeTextSize)
            title.setBold(true)
        }

        buttonRow.apply {
            orientation = HORIZONTAL

            tryAgainButton.background =
                AppUtils.createRoundedDrawable(ColorProvider.accentColor, Int.MAX_VALUE, false)

            // Both buttons have weight 1, so they share the row width equally. goHomeButton has no
            // end margin because tryAgainContainer's start margin already makes the gap between
            // them.
            addView(
                goHomeButton,
                ParamsProvider.Linear(ViewGroup.LayoutParams.MATCH_PARENT, SizeProvider.buttonHeight, 1f)
                    .margins(
                        SizeProvider.normalPadding,
                        SizeProvider.normalPadding,
                        0,
                        SizeProvider.normalPadding
                    )
            )

            // The inner button is shorter than buttonHeight by smallPadding on each side. For
            // example, with buttonHeight 48 and smallPadding 4 it is 40 tall, and the wrap-content
            // container sizes itself around it.
            tryAgainContainer.addView(
                tryAgainButton,
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    SizeProvider.buttonHeight - SizeProvider.smallPadding * 2
                )
            )

            addView(
                tryAgainContainer,
                ParamsProvider.Linear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
                    .margins(SizeProvider.normalPadding)
            )
        }


        addView(
            paymentFailedText,
            ParamsProvider.Linear.wrapContent().gravity(Gravity.CENTER)
        )

        addView(
            animate,
            ParamsProvider.Linear.get(SizeProvider.successSize, SizeProvider.successSize)
                .margins(0, SizeProvider.bigPadding, 0, 0)
                .gravity(Gravity.CENTER)
        )

        addView(
            unableToProcessText,
            ParamsProvider.Linear.wrapContent()
                .margins(
                    SizeProvider.varyXBigPadding,
                    SizeProvider.normalPadding,
                    SizeProvider.varyXBigPadding,
                    0
                )
                .gravity(Gravity.CENTER)
        )

        addView(
            failedOrderView,
            ParamsProvider.Linear.defaultParams().margins(
                SizeProvider.varyXBigPadding,
                SizeProvider.bigPadding,
                SizeProvider.varyXBigPadding,
                SizeProvider.mediumPadding
            ).gravity(Gravity.CENTER)
        )

        addView(
            buttonRow,
            ParamsProvider.Linear.defaultParams().margins(0, SizeProvider.veryLargePadding, 0, SizeProvider.smallPadding)
        )

    }


    /**
     * Must be called after construction, or the buttons stay inert. continueAct is bound to
     * goHomeButton and cartAct to the retry container, both through ViewClickUtil's debounced
     * listener.
     */
    fun setClickActions(continueAct: NoArgAction, cartAct: NoArgAction) {
        ViewClickUtil.setDebouncedClickListener(tryAgainContainer) {
            cartAct.call()
        }

        ViewClickUtil.setDebouncedClickListener(goHomeButton) {
            continueAct.call()
        }
    }

}
