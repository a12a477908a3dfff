/*
 * A warning-style alert laid out as a vertical column: a title, a warning animation, a
 * description, and a row of two buttons, all on a bottom-sheet background. The constructor sets
 * default texts and styling, and the back action goes to BackPressLayout. setTexts replaces the
 * default texts afterwards. setActions attaches debounced listeners: yesButton runs the continue
 * action, and cartButton, which wraps letMeButton, runs the cart action. No listener is attached
 * until setActions is called.
 */
package app.alert

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.airbnb.lottie.LottieAnimationView
import com.dabdoobapp.android.R
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider
import com.lanrevan.dabdoob.presenter.generalviews.ViewClickUtil.setDebouncedClickListener
import app.callback.NoArgAction
import app.common.AppUtils
import app.ui.widgets.StyledButton
import app.ui.widgets.BackPressLayout
import app.widget.TitleTextView
import widgets.TitleIconView

@SuppressLint("ViewConstructor")
class SelectOptionsAlertView(
    cContext: Context?,
    actBack: NoArgAction,
) :
    BackPressLayout(cContext, actBack) {
    /**
     * Left public, unlike the other children, so callers can reach the animation, which starts
     * playing during construction.
     */
    var animate = LottieAnimationView(context)
    private var titleText = TitleTextView(context)
    private var descText = TitleTextView(context)
    private var buttonRow = LinearLayout(context)
    private var yesButton = TitleIconView(context)
    private var letMeButton = TitleIconView(context)
    private val cartButton = StyledButton(context)


    private fun onCartClicked(cartAct: NoArgAction, view: View) {
        cartAct.call()
    }

    private fun onContinueClicked(continueAct: NoArgAction, view: View) {
        continueAct.call()
    }

    /**
     * The cart listener goes on cartButton, the StyledButton that contains letMeButton; nothing is
     * set on letMeButton itself.
     */
    fun setActions(continueAct: NoArgAction, cartAct: NoArgAction) {
        cartButton.setDebouncedClickListener { onCartClicked(cartAct, it) }
        yesButton.setDebouncedClickListener { onContinueClicked(continueAct, it) }

    }

    /**
     * This replaces the defaults set in init, so call it after construction. borderButton goes to
     * yesButton, which has the gray border drawable, and shadowButton goes to letMeButton, which
     * has the filled accent drawable; the title default StringProvider.selectOptions is
     * overwritten too.
     */
    fun setTexts(title: String, desc: String, borderButton: String, shadowButton: String) {
        titleText.setText(title)
        descText.setText(desc)
        yesButton.setText(borderButton)
        letMeButton.setText(shadowButton)
    }

    init {
        orientation = LinearLayout.VERTICAL
        id = View.generateViewId()
        background = AppUtils.createBottomSheetBackground()
        setPadding(0, SizeProvider.mediumPadding, 0, 0)
        descText.centerText()
        descText.setTextColor(ColorProvider.grayTextColor)
        descText.setTextSizePixel(SizeProvider.mediumTextSize)
        titleText.centerText()
        titleText.text = StringProvider.selectOptions
        titleText.setTextColor(ColorProvider.blackTextColor)
        titleText.setTextSizePixel(SizeProvider.largeTextSize)

        // R.raw.alert_warning is loaded as a Lottie composition and starts playing as soon as the
        // view is built.
        animate.setAnimation(R.raw.alert_warning)
        animate.playAnimation()
        yesButton.background = AppUtils.createRoundedDrawable(ColorProvider.grayBorder, Int.MAX_VALUE, true)
        yesButton.setText(StringProvider.yesSkipButton)
        yesButton.setTextColor(ColorProvider.accentColor)
        yesButton.setTextSize(SizeProvider.largeTextSize)
        yesButton.title.setBold(true)

        letMeButton.setTextColor(ColorProvider.white)
        letMeButton.setText(StringProvider.letMePickButton)
        letMeButton.setTextSize(SizeProvider.largeTextSize)
        letMeButton.title.setBold(true)
        buttonRow.orientation = LinearLayout.HORIZONTAL
        letMeButton.background = AppUtils.createRoundedDrawable(ColorProvider.accentColor, Int.MAX_VALUE, false)
        val buttonHeight = SizeProvider.buttonHeight
        // Both halves of the row use MATCH_PARENT width with weight 0.5, so the row is split
        // evenly. yesButton has no end margin, while cartButton has normalPadding on every side,
        // so one normalPadding separates the two buttons.
        buttonRow.addView(yesButton, ParamsProvider.Linear(ViewGroup.LayoutParams.MATCH_PARENT, buttonHeight, 0.5f).margins(SizeProvider.normalPadding, SizeProvider.normalPadding, 0, SizeProvider.normalPadding))
        // The inner button is shorter than the row height by two small paddings, for example 48 -
        // 4 * 2 = 40 px, while the StyledButton around it wraps its content.
        val buttonSizes = SizeProvider.buttonHeight - (SizeProvider.smallPadding * 2)
        cartButton.addView(letMeButton, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, buttonSizes))
        buttonRow.addView(cartButton, ParamsProvider.Linear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.5f).margins(SizeProvider.normalPadding))
        // The order of addView calls sets the order from top to bottom: title, animation,
        // description, buttons.
        this.addView(titleText, ParamsProvider.Linear.wrapContent().gravity(Gravity.CENTER))
        this.addView(animate, ParamsProvider.Linear.get(SizeProvider.successSize, SizeProvider.successSize).margins(0, SizeProvider.bigPadding, 0, 0).gravity(Gravity.CENTER))
        this.addView(descText, ParamsProvider.Linear.wrapContent().margins(SizeProvider.normalPadding, SizeProvider.normalPadding, SizeProvider.normalPadding, 0).gravity(Gravity.CENTER))
        // veryLargePadding separates the buttons from the text above, and smallPadding leaves a
        // small gap under them at the sheet's bottom edge.
        this.addView(buttonRow, ParamsProvider.Linear.defaultParams().margins(0, SizeProvider.veryLargePadding, 0, SizeProvider.smallPadding))
    }
}
