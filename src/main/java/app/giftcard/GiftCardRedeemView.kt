/*
 * Draws a bottom-sheet dialog that confirms redeeming a gift card: a title bar with a close
 * action, a warning animation, a message and a no/yes button row. The whole layout is built once
 * in init. setup stores the card code and amount and writes the formatted amount into the title.
 * setActions wires the buttons, and the yes callback passes on whatever code and amount setup last
 * stored, so setup must run before yes is tapped.
 */
package app.giftcard

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import app.common.AppUtils
import app.format.PriceFormatter
import app.ui.widgets.StyledButton
import app.widget.TitleBarLayout
import app.widget.TitleTextView
import com.airbnb.lottie.LottieAnimationView
import com.dabdoobapp.android.R
import com.lanrevan.dabdoob.core.preferences.Preferences
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider
import com.lanrevan.dabdoob.presenter.generalviews.ViewClickUtil
import db.LanguageManager
import widgets.TitleIconView

@SuppressLint("ViewConstructor")
class GiftCardRedeemView(contexts: Context, closeAct: () -> Unit) :
    LinearLayout(contexts) {

    var animate = LottieAnimationView(context)
    private var redeemAlert = TitleBarLayout(context, closeAct)
    private var messageView = TitleTextView(context)
    private var buttonsRow = LinearLayout(context)
    private var denyButton = TitleIconView(context)
    private var acceptButton = TitleIconView(context)
    private val acceptButtonWrapper=StyledButton(context)
    /**
     * lateinit with no default, so tapping yes before setup has stored a code throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var code: String
    /**
     * Stays 0.0 until setup is called.
     */
    private var price: Double = 0.0

    init {
        orientation = VERTICAL
        id = View.generateViewId()
        background = AppUtils.createBottomSheetBackground()
        setPadding(0, SizeProvider.mediumPadding, 0, 0)
        messageView.centerText()
        messageView.text = StringProvider.giftCardRedeemAlert
        messageView.setTextColor(ColorProvider.grayTextColor)
        messageView.setTextSizePixel(SizeProvider.mediumTextSize)

        animate.setAnimation(R.raw.alert_warning)
        // Starts as soon as the view is built, before setup or attachment.
        animate.playAnimation()

        denyButton.background = AppUtils.createRoundedDrawable(ColorProvider.grayBorder, Int.MAX_VALUE, true)
        denyButton.setText(StringProvider.noButton)
        denyButton.setTextColor(ColorProvider.accentColor)
        denyButton.setTextSize(SizeProvider.largeTextSize)
        denyButton.title.setBold(true)

        acceptButton.setTextColor(ColorProvider.white)
        acceptButton.setText(StringProvider.yesButton)
        acceptButton.setTextSize(SizeProvider.largeTextSize)
        acceptButton.title.setBold(true)

        buttonsRow.orientation = HORIZONTAL
        acceptButton.background = AppUtils.createRoundedDrawable(ColorProvider.accentColor, Int.MAX_VALUE, false)
        // Both halves of the row get weight 0.5, so they share its width equally; the deny button
        // has no end margin.
        buttonsRow.addView(denyButton, ParamsProvider.Linear(MATCH_PARENT,
            SizeProvider.buttonHeight,0.5f).margins(
            SizeProvider.normalPadding,
            SizeProvider.normalPadding,
            0,
            SizeProvider.normalPadding))
        // The yes button is shorter than buttonHeight by twice smallPadding, so with buttonHeight
        // 48 and smallPadding 4 it is 40 pixels tall inside a wrapper whose height wraps it.
        acceptButtonWrapper.addView(acceptButton, ViewGroup.LayoutParams(
            MATCH_PARENT,
            SizeProvider.buttonHeight -(SizeProvider.smallPadding * 2)))
        buttonsRow.addView(acceptButtonWrapper, ParamsProvider.Linear(MATCH_PARENT,
            WRAP_CONTENT,0.5f).margins(SizeProvider.normalPadding))


        // Children stack top to bottom in the order added: title bar, animation, message, button
        // row.
        addView(redeemAlert, ParamsProvider.Linear.wrapContent()
            .gravity(Gravity.CENTER)
            .margins(SizeProvider.normalPadding, 0, SizeProvider.normalPadding, 0))
        addView(animate, ParamsProvider.Linear.get(SizeProvider.successSize, SizeProvider.successSize)
            .margins(0, SizeProvider.bigPadding, 0, 0).gravity(Gravity.CENTER))
        addView(messageView, ParamsProvider.Linear.wrapContent()
            .margins(SizeProvider.normalPadding, SizeProvider.normalPadding, SizeProvider.normalPadding, 0).gravity(Gravity.CENTER))
        addView(buttonsRow, ParamsProvider.Linear.defaultParams()
            .margins(0, SizeProvider.veryLargePadding, 0, SizeProvider.smallPadding))
    }

    /**
     * Can be called again for another card, replacing what yes passes on. With price 12.5, the
     * title holds the formatted "12.5" and the country's currency, currency first in left-to-right
     * languages and last in right-to-left ones.
     */
    fun setup(code: String, price: Double) {
        this.code = code
        this.price = price

        // In right-to-left languages the currency follows the amount
        redeemAlert.setup(StringProvider.redeem(
            if (LanguageManager.getCurrentLang().rtl) PriceFormatter.formatPriceValue(price.toString()) + " " + Preferences.getInstance()?.country?.currency
            else "${Preferences.getInstance()?.country?.currency} ${
                PriceFormatter.formatPriceValue(
                    price.toString()
                )
            }"
        ))
    }

    /**
     * The yes listener sits on the wrapper, not the inner button. Both listeners use
     * ViewClickUtil's setDebouncedClickListener extension, which with brings into scope. The
     * lambdas read code and price when tapped, so setActions may run before or after setup.
     */
    fun setActions(acceptAct: (String,Double) -> Unit, denyAct: () -> Unit) {
        with(ViewClickUtil) {
            acceptButtonWrapper.setDebouncedClickListener { acceptAct(code, price) }
            denyButton.setDebouncedClickListener { denyAct() }
        }
    }
}
