/*
 * Builds a bottom-sheet panel that prompts the user to log in or sign up. From top to bottom it
 * holds a title bar with a close action, a Lottie warning animation, a centered description, and a
 * row with cancel and confirm buttons at equal 0.5 weights. Back presses are handed to
 * BackPressLayout through actBack. init fills in default texts from StringProvider, setContent
 * replaces all four texts, and setActions attaches the click handlers, which init does not.
 */
package app.ui.loginalert

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.callback.NoArgAction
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
import com.lanrevan.dabdoob.presenter.generalviews.ViewClickUtil
import app.common.AppUtils as DrawableFactory
import widgets.TitleIconView

@SuppressLint("ViewConstructor")
class LoginAlertView(context: Context, closeAct: () -> Unit,actBack : NoArgAction) : app.ui.widgets.BackPressLayout(context,actBack) {
    var animate = LottieAnimationView(context)
    private val titleView = TitleBarLayout(context, closeAct)
    private val descriptionText = TitleTextView(context)
    private val buttonRow = LinearLayout(context)
    private val cancelButton = widgets.TitleIconView(context)
    private val confirmButton = widgets.TitleIconView(context)
    private val confirmShadow = app.ui.widgets.StyledButton(context)

    init {
        orientation = VERTICAL
        id = View.generateViewId()
        background = DrawableFactory.createBottomSheetBackground()
        // Only top padding is applied; the side spacing of each child comes from its own margins.
        setPadding(0, SizeProvider.mediumPadding, 0, 0)

        descriptionText.centerText()
        descriptionText.setText(StringProvider.loginOrSignUpToAccessAlert)
        descriptionText.setTextColor(ColorProvider.grayTextColor)
        descriptionText.setTextSizePixel(SizeProvider.mediumTextSize)

        // The title starts as the giftCard string and stays that way until setContent is called.
        titleView.setup(StringProvider.giftCard)
        // Animation setup
        animate.setAnimation(R.raw.alert_warning)
        // Playback starts as soon as the view is built. No repeat count is set here.
        animate.playAnimation()

        cancelButton.background = DrawableFactory.createRoundedDrawable(
            ColorProvider.grayBorder,
            Int.MAX_VALUE, true
        )
        cancelButton.setText(StringProvider.cancelButton)
        cancelButton.setTextColor(ColorProvider.accentColor)
        cancelButton.setTextSize(SizeProvider.largeTextSize)
        cancelButton.title.setBold(true)
        confirmButton.setTextColor(ColorProvider.white)
        confirmButton.setText(StringProvider.loginSignUp)
        confirmButton.setTextSize(SizeProvider.largeTextSize)
        confirmButton.title.setBold(true)


        buttonRow.orientation = HORIZONTAL
        buttonRow.addView(
            cancelButton,
            ParamsProvider.Linear(ViewGroup.LayoutParams.MATCH_PARENT, SizeProvider.buttonHeight, 0.5f).margins(
                SizeProvider.normalPadding, SizeProvider.normalPadding, 0, SizeProvider.normalPadding
            )
        )
        // Same layout as the two-button row: the confirm button is two smallPadding shorter than
        // buttonHeight inside a wrapper whose height follows its content.
        confirmShadow.addView(
            confirmButton,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeProvider.buttonHeight - SizeProvider.smallPadding*2)
        )
        buttonRow.addView(
            confirmShadow,
            ParamsProvider.Linear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.5f).margins(
                SizeProvider.normalPadding,
            )
        )
        // 0x11 is Gravity.CENTER (CENTER_HORIZONTAL | CENTER_VERTICAL), which centers the title,
        // the animation and the description horizontally in this vertical layout.
        addView(titleView, ParamsProvider.Linear.wrapContent().margins(SizeProvider.normalPadding, 0, SizeProvider.normalPadding,0).gravity(0x11))
        // The animation is a square of successSize on each side, pushed down from the title by
        // bigPadding.
        addView(animate, ParamsProvider.Linear[SizeProvider.successSize, SizeProvider.successSize].margins(0,SizeProvider.bigPadding,0,0).gravity(0x11))
        addView(descriptionText, ParamsProvider.Linear.wrapContent().margins(SizeProvider.normalPadding, SizeProvider.normalPadding, SizeProvider.normalPadding,0).gravity(0x11))
        addView(
            buttonRow,
            ParamsProvider.Linear.defaultParams().margins(0,SizeProvider.veryLargePadding, 0,SizeProvider.smallPadding))
    }

    /**
     * The confirm handler is attached to the wrapper, not the inner button, so taps anywhere in
     * the wrapper count. Both handlers are debounced.
     */
    fun setActions(cancelAct: () -> Unit, cartAct: () -> Unit) {
        ViewClickUtil.setDebouncedClickListener(confirmShadow) {
            cartAct()
        }
        ViewClickUtil.setDebouncedClickListener(cancelButton) {
            cancelAct()
        }
    }
    /**
     * The argument order is title, description, cancel-button text, confirm-button text.
     * onoBtnTitle lands on the cancel button and letMeTitle on the confirm button.
     */
    fun setContent(title: String,desc:String,onoBtnTitle : String,letMeTitle : String) {
        confirmButton.setText(letMeTitle)
        cancelButton.setText(onoBtnTitle)
        descriptionText.setText(desc)
        titleView.setup(title)
    }
}
