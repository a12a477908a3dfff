/*
 * Builds a bottom-sheet alert showing a product cell, a message and a cancel/login button pair, on
 * top of BackPressLayout, which receives actBack. init fills in default texts: the gift-card
 * title, the login-or-sign-up message and the default button labels. It also lays out the children
 * from top to bottom. bindProduct then replaces those texts, binds the product cell to a SKU and
 * attaches the click listeners. The buttons have no click action until bindProduct is called.
 * closeAct is passed only to the title bar.
 */
package ui.product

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
import com.lanrevan.dabdoob.core.entity.Summery
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider
import com.lanrevan.dabdoob.presenter.generalviews.ViewClickUtil
import widgets.TitleIconView

/**
 * Callback parameters rule out the XML-inflation constructor, so this view is created only in
 * code.
 */
@SuppressLint("ViewConstructor")
class LoginAlertView(
    context: Context,
    closeAct: () -> Unit,
    actBack: NoArgAction
) : BackPressLayout(context,actBack) {
    private val titleBar = TitleBarLayout(context, closeAct)
    /**
     * Public, so callers can reach the product cell directly.
     */
    val productShowViewCell = ProductShowCell(context)
    private val messageText = TitleTextView(context)
    private val buttonContainer = LinearLayout(context)
    private val cancelButton = TitleIconView(context)
    private val loginButton = TitleIconView(context)
    private val loginButtonFrame = StyledButton(context)

    init {
        orientation = VERTICAL
        id = View.generateViewId()
        setBackground(AppUtils.createBottomSheetBackground())
        setPadding(0, SizeProvider.mediumPadding, 0, 0)

        messageText.centerText()
        messageText.setText(StringProvider.loginOrSignUpToAccessAlert)
        messageText.setTextColor(ColorProvider.grayTextColor)
        messageText.setTextSizePixel(SizeProvider.mediumTextSize)

        // This is a default only; bindProduct replaces it with its title argument.
        titleBar.setup(StringProvider.giftCard)

        cancelButton.setBackground(
            AppUtils.createRoundedDrawable(
                color = ColorProvider.grayBorder,
                radius = Int.MAX_VALUE,
                onlyBorders = true
            )
        )
        cancelButton.setText(StringProvider.cancelButton)
        cancelButton.setTextColor(ColorProvider.accentColor)
        cancelButton.setTextSize(SizeProvider.largeTextSize)
        cancelButton.title.setBold(true)

        // Unlike cancelButton, loginButton gets no background drawable here and sits inside
        // loginButtonFrame.
        loginButton.setTextColor(ColorProvider.white)
        loginButton.setText(StringProvider.loginSignUp)
        loginButton.setTextSize(SizeProvider.largeTextSize)
        loginButton.title.setBold(true)

        buttonContainer.orientation = HORIZONTAL

        // Both buttons use weight 0.5f with MATCH_PARENT width, which gives each half of the
        // container.
        buttonContainer.addView(
            cancelButton,
            ParamsProvider.Linear(ViewGroup.LayoutParams.MATCH_PARENT, SizeProvider.buttonHeight, 0.5f)
                .margins(SizeProvider.normalPadding, SizeProvider.normalPadding, 0, SizeProvider.normalPadding)
        )

        // The inner button is shorter than buttonHeight by two smallPadding, and the frame wraps
        // its content.
        loginButtonFrame.addView(
            loginButton,
            android.view.ViewGroup.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                SizeProvider.buttonHeight - SizeProvider.smallPadding * 2
            )
        )

        buttonContainer.addView(
            loginButtonFrame,
            ParamsProvider.Linear(ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 0.5f)
                .margins(SizeProvider.normalPadding)
        )

        // The order of these addView calls sets the vertical order: title bar, product cell,
        // message, buttons.
        addView(titleBar, ParamsProvider.Linear.wrapContent().margins(SizeProvider.normalPadding, 0, SizeProvider.normalPadding, 0).gravity(Gravity.CENTER))
        addView(productShowViewCell, ParamsProvider.Linear.wrapContent().margins(SizeProvider.normalPadding, SizeProvider.normalPadding, SizeProvider.normalPadding, 0).gravity(Gravity.CENTER))
        addView(messageText, ParamsProvider.Linear.wrapContent().margins(SizeProvider.normalPadding, SizeProvider.normalPadding, SizeProvider.normalPadding, 0).gravity(Gravity.CENTER))
        addView(buttonContainer, ParamsProvider.Linear.defaultParams().margins(0, SizeProvider.veryLargePadding, 0, SizeProvider.smallPadding))
    }

    fun bindProduct(product: Summery , skuId: String? , title: String, desc: String , onoBtnTitle: String, letMeTitle: String ,
                    btnAct: (isLogin: Boolean) -> Unit) {
        // letMeTitle labels the login button, and onoBtnTitle labels the cancel button.
        loginButton.setText(letMeTitle)
        cancelButton.setText(onoBtnTitle)

        messageText.setText(desc)
        titleBar.setup(title)

        // A null or unknown skuId falls back to the product's default SKU inside bindSku.
        productShowViewCell.bindSku(product , skuId)

        // Both buttons route to the same btnAct, and the Boolean tells them apart: false for
        // cancel, true for login. The login listener is attached to loginButton itself, not to its
        // frame.
        ViewClickUtil.setDebouncedClickListener(cancelButton) {
            btnAct(false)
        }
        ViewClickUtil.setDebouncedClickListener(loginButton) {
            btnAct(true)
        }

    }
}
