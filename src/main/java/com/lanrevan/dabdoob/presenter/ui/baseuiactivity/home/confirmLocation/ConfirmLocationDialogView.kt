/*
 * Builds, in code, a bottom-sheet panel that asks the user to confirm the area named by areaName.
 * It stacks three parts vertically: a title bar with a close action, a centred description that
 * includes the area name, and a row of two equal-width buttons. Clicks are not handled here. They
 * are forwarded to the nullable onConfirmClicked and onCloseClicked lambdas, which the owner
 * assigns after construction, and a click while a lambda is still null does nothing.
 */
package com.lanrevan.dabdoob.presenter.ui.baseuiactivity.home.confirmLocation

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider
import com.lanrevan.dabdoob.presenter.generalviews.ViewClickUtil
import app.common.AppUtils
import app.ui.widgets.StyledButton
import app.widget.TitleBarLayout
import app.widget.TitleTextView
import widgets.TitleIconView

/**
 * The suppression is needed because the only constructor also takes areaName, so this view cannot
 * be inflated from XML and must be created in code.
 */
@SuppressLint("ViewConstructor")
class ConfirmLocationDialogView(
    context: Context, private val areaName: String
) : LinearLayout(context) {
    var onConfirmClicked: (() -> Unit)? = null
    var onCloseClicked: (() -> Unit)? = null

    /**
     * The title-bar action reads onCloseClicked when it is clicked, not when it is built, so a
     * callback assigned after construction still takes effect.
     */
    private val closeTitle = TitleBarLayout(context) { onCloseClicked?.invoke() }
    private var descriptionView = TitleTextView(context)
    private var buttonRow = LinearLayout(context)
    private var changeButton = TitleIconView(context)
    private val confirmButton = TitleIconView(context)
    private val confirmButtonFrame = StyledButton(context)

    init {
        id = View.generateViewId()
        background = AppUtils.createBottomSheetBackground()
        orientation = VERTICAL
        val padding = SizeProvider.normalPadding
        // Only top padding is set; the horizontal inset of every child comes from its own left and
        // right margins of normalPadding instead.
        setPadding(0, padding, 0, 0)

        closeTitle.setup(StringProvider.confirmationLocationTitle)

        descriptionView.apply {
            centerText()
            setTextSizePixel(SizeProvider.largeTextSize)
            setTextColor(ColorProvider.grayTextColor)
            // areaName is formatted into the text once, here, so showing a different area needs a
            // new view.
            setText(StringProvider.confirmationLocationDescription(areaName))
        }

        changeButton.apply {
            background = AppUtils.createRoundedDrawable(ColorProvider.grayBorder, Int.MAX_VALUE, true)
            setText(StringProvider.changeButton)
            setTextColor(ColorProvider.accentColor)
            setTextSize(SizeProvider.largeTextSize)
            title.setBold(true)
            ViewClickUtil.setDebouncedClickListener(this) { dispatchConfirmClick(it) }
        }

        confirmButton.apply {
            background = AppUtils.createRoundedDrawable(ColorProvider.accentColor, Int.MAX_VALUE, false)
            setTextColor(ColorProvider.white)
            setText(StringProvider.confirmButton)
            setTextSize(SizeProvider.largeTextSize)
            title.setBold(true)
        }

        // The frame around the confirm button receives its clicks
        ViewClickUtil.setDebouncedClickListener(confirmButtonFrame) { dispatchCloseClick(it) }

        // Both buttons use MATCH_PARENT width with weight 1 and mirrored margins (padding outside,
        // smallestMargin inside), so the row splits its width evenly and the inner gap is twice
        // smallestMargin.
        buttonRow.apply {
            orientation = HORIZONTAL
            addView(
                changeButton,
                ParamsProvider.Linear(ViewGroup.LayoutParams.MATCH_PARENT, SizeProvider.buttonHeight, 1f)
                    .margins(padding, 0, SizeProvider.smallestMargin, SizeProvider.mediumTextSize)
            )
            addView(
                confirmButtonFrame,
                ParamsProvider.Linear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
                    .margins(SizeProvider.smallestMargin, 0, padding, SizeProvider.mediumTextSize)
            )
        }

        // The frame itself wraps its content, so its height is this inner height plus any padding
        // the frame adds; for example, buttonHeight 48 and smallPadding 4 give an inner button 40
        // tall.
        confirmButtonFrame.addView(
            confirmButton, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, SizeProvider.buttonHeight - (2 * SizeProvider.smallPadding)
            )
        )

        // The order of these addView calls is the on-screen order, top to bottom: title,
        // description, then the button row.
        addView(
            closeTitle, ParamsProvider.Linear.defaultParams()
                .margins(padding, 0, padding, 0)
        )
        addView(
            descriptionView, ParamsProvider.Linear.defaultParams().margins(
                padding,
                SizeProvider.veryLargePadding,
                padding,
                SizeProvider.veryLargePadding
            )
        )
        addView(buttonRow, ParamsProvider.Linear.defaultParams())
    }

    private fun dispatchConfirmClick(viewClicked: View) {
        onConfirmClicked?.invoke()
    }

    private fun dispatchCloseClick(viewClicked: View) {
        onCloseClicked?.invoke()
    }
}
