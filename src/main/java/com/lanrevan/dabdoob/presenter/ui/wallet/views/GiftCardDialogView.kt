/*
 * Builds the wallet's gift card redeem sheet as a vertical column: a title bar, a row with the
 * code field and a QR icon, and a full-width redeem button. The constructor callbacks are wired in
 * init. The title bar's callback runs closeAct, and a tap on the QR icon hands qrClick the code
 * field itself rather than its text. The redeem action is set later through setOnClick and
 * receives the field's text as it stands at the moment of the tap.
 */
package com.lanrevan.dabdoob.presenter.ui.wallet.views

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import app.callback.NoArgAction
import app.common.AppUtils
import app.image.IconContainerView
import app.ui.widgets.StyledButton
import app.widget.InputField
import app.widget.TitleBarLayout
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.IconProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider
import widgets.TitleIconView

/**
 * The redeem sheet of the wallet: a code field with a QR scanner button and a redeem button.
 * Built only in code with its callbacks.
 */
@SuppressLint("ViewConstructor")
class GiftCardDialogView(
    context: Context,
    val closeAct: NoArgAction,
    val cancelAct: () -> Unit,
    val qrClick: (input: InputField) -> Unit,
) : LinearLayout(context) {

    private val titleBar = TitleBarLayout(context) { closeAct.call() }
    private val codeRow = LinearLayout(context)
    val editAmount = InputField(context)
    private val iconQr = IconContainerView(context)
    private val redeemButtonWrapper = StyledButton(context)
    private val redeemButton = TitleIconView(context)
    /**
     * Null until setOnClick is called, so until then a tap on the redeem button does nothing.
     */
    private var onClick: ((String) -> Unit)? = null

    init {
        orientation = VERTICAL
        background = AppUtils.createBottomSheetBackground()
        setPadding(0, SizeProvider.mediumPadding, 0, 0)
        titleBar.setup(StringProvider.redeemGiftCardWallet)

        editAmount.setHint(StringProvider.enterCodeOrUseQrCode)
        iconQr.setIcon(IconProvider.qrCodeIcon)
        iconQr.setColor(ColorProvider.accentColor)
        iconQr.setOnClickListener { qrClick(editAmount) }
        codeRow.orientation = HORIZONTAL
        codeRow.gravity = Gravity.CENTER_VERTICAL
        // Zero width with weight 1, so the field takes whatever width the square QR icon and its
        // start margin leave.
        codeRow.addView(editAmount, ParamsProvider.Linear(0, WRAP_CONTENT, 1f))
        codeRow.addView(iconQr, ParamsProvider.Linear.get(SizeProvider.buttonHeight, SizeProvider.buttonHeight)
            .margins(SizeProvider.smallPadding, 0, 0, 0))

        redeemButton.setText(StringProvider.redeemButton)
        redeemButton.setTextColor(ColorProvider.white)
        redeemButton.setTextSize(SizeProvider.largeTextSize)
        // The label is two small paddings shorter than a button height: with a height of 48 and a
        // padding of 8 it is 32 tall.
        redeemButtonWrapper.addView(redeemButton, ParamsProvider.Linear.get(MATCH_PARENT,
            SizeProvider.buttonHeight - SizeProvider.smallPadding * 2))
        // The text is read when the button is tapped, not when the sheet is built, so later edits
        // are included.
        redeemButtonWrapper.setOnClickListener { onClick?.invoke(editAmount.text) }

        // Children are added in display order from the top, and the side margins keep all three
        // rows inset by normalPadding.
        addView(titleBar, ParamsProvider.Linear.defaultParams()
            .margins(SizeProvider.normalPadding, 0, SizeProvider.normalPadding, 0))
        addView(codeRow, ParamsProvider.Linear.defaultParams()
            .margins(SizeProvider.normalPadding, SizeProvider.normalPadding, SizeProvider.normalPadding, 0))
        addView(redeemButtonWrapper, ParamsProvider.Linear.defaultParams()
            .margins(SizeProvider.normalPadding, SizeProvider.normalPadding, SizeProvider.normalPadding, SizeProvider.smallPadding))
    }

    /**
     * A later call replaces the earlier action.
     */
    fun setOnClick(act: (String) -> Unit) {
        onClick = act
    }
}
