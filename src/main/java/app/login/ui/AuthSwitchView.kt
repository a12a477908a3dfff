/*
 * Shows a row of pill-shaped buttons for choosing login, sign-up or guest, and reports each change
 * of choice through clickAct. Styling has two steps in a fixed order: refreshStyles paints every
 * button in the gray outline state, then selectButton paints one button in the accent state.
 * currentViewType holds the active choice, and each click handler uses it to ignore taps on the
 * button that is already selected. The guest button is always built but is hidden when isGuest is
 * false.
 */
package app.login.ui

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.LinearLayout

import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider.Linear
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider
import com.lanrevan.dabdoob.presenter.ui.authentication.OuthViewHandler

import app.widget.TitleTextView

import top.defaults.drawabletoolbox.DrawableBuilder

/**
 * The constructor takes extra arguments instead of the (Context, AttributeSet) pair, so this view
 * is built in code and cannot be inflated from layout XML.
 */
@SuppressLint("ViewConstructor")
class AuthSwitchView(
    context: Context,
    isGuest: Boolean,
    val clickAct: (OuthViewHandler.ViewType) -> Unit
) : LinearLayout(context) {

    private val loginButton = TitleTextView(context)
    private val signUpButton = TitleTextView(context)
    private val guestButton = TitleTextView(context)

    /**
     * Must match the button that init selects. If they differed, taps would be ignored on a button
     * that looks unselected, or would fire on one that looks selected.
     */
    private var currentViewType = OuthViewHandler.ViewType.LOGIN

    init {

        loginButton.setTextSizePixel(SizeProvider.mediumTextSize)
        guestButton.setTextSizePixel(SizeProvider.mediumTextSize)
        signUpButton.setTextSizePixel(SizeProvider.mediumTextSize)

        signUpButton.setTextColor(ColorProvider.grayTextColor)
        guestButton.setTextColor(ColorProvider.grayTextColor)
        loginButton.setTextColor(ColorProvider.grayTextColor)

        signUpButton.centerText()
        guestButton.centerText()
        loginButton.centerText()

        loginButton.text = StringProvider.loginButton
        signUpButton.text = StringProvider.signUpButton
        guestButton.text = StringProvider.guestButton

        // LinearLayout defaults to horizontal. A weight of 1 on each button splits the free width
        // equally, and each button keeps an end margin of generalMargin.
        addView(
            loginButton,
            Linear.availableWidthParams(1f).margins(0, 0, SizeProvider.generalMargin, 0)
        )
        addView(
            signUpButton,
            Linear.availableWidthParams(1f).margins(0, 0, SizeProvider.generalMargin, 0)
        )
        addView(
            guestButton,
            Linear.availableWidthParams(1f).margins(0, 0, SizeProvider.generalMargin, 0)
        )

        guestButton.setPadding(
            0, SizeProvider.generalMargin, 0, SizeProvider.generalMargin
        )
        loginButton.setPadding(
            0, SizeProvider.generalMargin, 0, SizeProvider.generalMargin
        )
        signUpButton.setPadding(
            0, SizeProvider.generalMargin, 0, SizeProvider.generalMargin
        )

        refreshStyles()

        loginButton.setOnClickListener(::onLoginClick)
        signUpButton.setOnClickListener(::onSignUpClick)
        guestButton.setOnClickListener(::onGuestClick)

        // GONE rather than INVISIBLE, so the two remaining weighted buttons share the whole row.
        if (!isGuest) {
            guestButton.visibility = GONE
        }

        selectButton(loginButton)
    }

    /**
     * Example: with LOGIN active, a tap here does nothing. With REGISTER active, it resets every
     * style, highlights login, calls clickAct(LOGIN) and then records LOGIN, so clickAct runs
     * before currentViewType changes.
     */
    private fun onLoginClick(view: View) {
        if (currentViewType != OuthViewHandler.ViewType.LOGIN) {
            refreshStyles()
            selectButton(loginButton)
            clickAct(OuthViewHandler.ViewType.LOGIN)
            currentViewType = OuthViewHandler.ViewType.LOGIN
        }
    }

    private fun onSignUpClick(view: View) {
        if (currentViewType != OuthViewHandler.ViewType.REGISTER) {
            refreshStyles()
            selectButton(signUpButton)
            clickAct(OuthViewHandler.ViewType.REGISTER)
            currentViewType = OuthViewHandler.ViewType.REGISTER
        }
    }

    private fun onGuestClick(view: View) {
        if (currentViewType != OuthViewHandler.ViewType.GUEST) {
            refreshStyles()
            selectButton(guestButton)
            clickAct(OuthViewHandler.ViewType.GUEST)
            currentViewType = OuthViewHandler.ViewType.GUEST

        }
    }

    /**
     * Int.MAX_VALUE asks for the largest corner radius, which the drawable limits to the button's
     * size, giving pill ends. This changes only the look and leaves currentViewType as it was.
     */
    fun refreshStyles() {
        loginButton.background = DrawableBuilder()
            .strokeWidth(SizeProvider.oneUnit)
            .strokeColor(ColorProvider.grayBorder)
            .cornerRadius(Int.MAX_VALUE)
            .build()
        signUpButton.background = DrawableBuilder()
            .strokeWidth(SizeProvider.oneUnit)
            .strokeColor(ColorProvider.grayBorder)
            .cornerRadius(Int.MAX_VALUE)
            .build()
        guestButton.background = DrawableBuilder()
            .strokeWidth(SizeProvider.oneUnit)
            .strokeColor(ColorProvider.grayBorder)
            .cornerRadius(Int.MAX_VALUE)
            .build()

        loginButton.setTextColor(ColorProvider.grayTextColor)
        signUpButton.setTextColor(ColorProvider.grayTextColor)
        guestButton.setTextColor(ColorProvider.grayTextColor)
    }

    /**
     * Applies a 2dp accent border, a translucent accent fill and accent text to the given view. It
     * does not update currentViewType, so a call from outside changes the highlight without
     * changing which tap is ignored. Run refreshStyles first, or the earlier selection stays
     * highlighted.
     */
    fun selectButton(view: TitleTextView) {
        view.background =
            DrawableBuilder().strokeWidth(SizeProvider.dpToPx(2)).strokeColor(ColorProvider.accentColor)
                .solidColor(ColorProvider.accentColorWithAlpha).cornerRadius(Int.MAX_VALUE).build()
        view.setTextColor(ColorProvider.accentColor)
    }
}
