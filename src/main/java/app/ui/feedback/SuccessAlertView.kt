/*
 * Builds a success alert for a bottom sheet: a title, a success animation, an optional description
 * and an okay button stacked vertically inside a frame. The init block styles the title, animation
 * and hidden description and adds them to a vertical LinearLayout. It also puts a white-text icon
 * view inside a StyledButton. setMessage fills in the text, shows the description when one is
 * given, and only then adds the button below the content. Tapping the button calls act0 with an
 * empty string.
 */
package app.ui.feedback

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.airbnb.lottie.LottieAnimationView
import com.dabdoobapp.android.R
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider
import com.lanrevan.dabdoob.core.provider.margin
import com.lanrevan.dabdoob.presenter.generalviews.ViewClickUtil
import app.callback.SingleArgAction
import app.common.AppUtils
import app.ui.widgets.StyledButton
import app.widget.TitleTextView
import widgets.TitleIconView

/**
 * ViewConstructor is suppressed because this view needs act0 and has no constructor for XML
 * inflation.
 */
@SuppressLint("ViewConstructor")
class SuccessAlertView(
    context: Context,
    val act0: SingleArgAction<String>,
) : FrameLayout(context) {
    val txtTitle = TitleTextView(context)
    private val descriptionView = TitleTextView(context)
    var animate = LottieAnimationView(context)
    private val contentLayout = LinearLayout(context)
    var buttonShadowView = StyledButton(context)
    val customButton = TitleIconView(context)

    init {
        background = AppUtils.createBottomSheetBackground()
        contentLayout.orientation = LinearLayout.VERTICAL
        contentLayout.background = null
        txtTitle.setTextSizePixel(SizeProvider.largeTextSize)
        txtTitle.centerText()
        descriptionView.setTextSizePixel(SizeProvider.mediumTextSize)
        descriptionView.setTextColor(ColorProvider.grayTextColor)
        descriptionView.centerText()
        // Kept GONE so it takes no space unless setMessage receives a non-null description.
        descriptionView.visibility = View.GONE

        // The animation is loaded and started during construction, so it is already playing before
        // setMessage runs or the view is shown.
        animate.setAnimation(R.raw.alert_success)
        animate.playAnimation()

        contentLayout.addView(
            txtTitle,
            ParamsProvider.Linear.defaultParams().margin(
                0, SizeProvider.normalPadding, 0, 0
            )
        )
        contentLayout.addView(
            animate,
            ParamsProvider.Linear.get(
                SizeProvider.successSize,
                SizeProvider.successSize
            ).gravity(Gravity.CENTER).margin(
                0, SizeProvider.normalPadding, 0, 0
            )
        )
        contentLayout.addView(
            descriptionView,
            ParamsProvider.Linear.defaultParams().margin(
                SizeProvider.bigPadding,
                SizeProvider.normalPadding,
                SizeProvider.bigPadding,
                0
            )
        )

        addView(
            contentLayout,
            ParamsProvider.Frame.defaultParams()
        )

        customButton.setText(StringProvider.okayButton)
        customButton.setTextSize(SizeProvider.largeTextSize)
        customButton.setTextColor(Color.WHITE)
        customButton.setIconColor(Color.WHITE)

        // The inner view's height is the button height minus small padding above and below; for
        // example, 48 and 4 give 40.
        buttonShadowView.addView(
            customButton,
            ParamsProvider.Linear.get(
                ViewGroup.LayoutParams.MATCH_PARENT,
                SizeProvider.buttonHeight - SizeProvider.smallPadding * 2
            )
        )

        // The click listener sits on the outer StyledButton wrapper, not on the inner icon view.
        ViewClickUtil.setDebouncedClickListener(buttonShadowView) { v ->
            onButtonClick(this, v)
        }
    }

    private fun onButtonClick(alert: SuccessAlertView, view: View) {
        // Calls act0 with an empty string; the alert and view arguments only route the call here.
        alert.act0.accept("")
    }


    fun setMessage(title: String, description: String?) {
        txtTitle.setText(title)
        // A null description leaves the description view in its current visibility, which is GONE
        // on the first call.
        if (description != null) {
            descriptionView.setText(description)
            descriptionView.visibility = View.VISIBLE
        }

        // The button is attached below the content once the message is set.
        contentLayout.addView(
            buttonShadowView,
            ParamsProvider.Linear.defaultParams().margins(
                SizeProvider.normalPadding,
                SizeProvider.normalPadding,
                SizeProvider.normalPadding,
                SizeProvider.normalPadding
            )
        )
    }
}
