/*
 * Builds, in code, a bottom-sheet panel that asks to detect the user's location: a title bar, a
 * description, a filled confirm button and an outlined cancel button, stacked vertically. Clicks
 * leave through the nullable onConfirmButtonClicked and onCancelButtonClicked lambdas, which the
 * owner assigns. The title bar's close action and the cancel button both lead to the cancel
 * callback. Once detection starts the owner calls showDetecting, which relabels the confirm button
 * and removes its click listener.
 */
package com.lanrevan.dabdoob.presenter.ui.baseuiactivity.navigation

import android.content.Context
import android.view.Gravity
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

class LocationDetectionView(context: Context) : LinearLayout(context) {
    var onCancelButtonClicked: (() -> Unit)? = null
    var onConfirmButtonClicked: (() -> Unit)? = null

    /**
     * Closing from the title bar has the same effect as the cancel button, because both invoke
     * onCancelButtonClicked, read at click time.
     */
    private val closeTitle = TitleBarLayout(context) { onCancelButtonClicked?.invoke() }
    private val descriptionView = TitleTextView(context)
    private val confirmButton = ConfirmButtonView(context)
    private val cancelButton = TitleIconView(context)

    /**
     * Children are added first and styled afterwards; the addView order below fixes the
     * top-to-bottom order.
     */
    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_VERTICAL
        background = AppUtils.createBottomSheetBackground()

        addView(
            closeTitle,
            ParamsProvider.Linear.defaultParams()
                .margins(
                    SizeProvider.normalPadding,
                    SizeProvider.normalPadding,
                    SizeProvider.normalPadding,
                    0
                )
        )
        addView(
            descriptionView, ParamsProvider.Linear.defaultParams().margins(
                SizeProvider.normalPadding,
                SizeProvider.veryLargePadding,
                SizeProvider.normalPadding,
                SizeProvider.veryLargePadding
            )
        )
        // The confirm button has no vertical margins, so it sits directly under the description's
        // veryLargePadding bottom margin, while the cancel button below gets normalPadding on all
        // four sides.
        addView(
            confirmButton,
            ParamsProvider.Linear(ViewGroup.LayoutParams.MATCH_PARENT, SizeProvider.buttonHeight)
                .margins(
                    SizeProvider.normalPadding,
                    0,
                    SizeProvider.normalPadding,
                    0
                )
        )
        addView(
            cancelButton, ParamsProvider.Linear(ViewGroup.LayoutParams.MATCH_PARENT, SizeProvider.buttonHeight).margins(
                SizeProvider.normalPadding,
                SizeProvider.normalPadding,
                SizeProvider.normalPadding,
                SizeProvider.normalPadding
            )
        )

        closeTitle.setIconColor(ColorProvider.grayTextColor)
        closeTitle.setup(StringProvider.shareLocationTitle)

        descriptionView.apply {
            setText(StringProvider.locationDetectionTitle)
            setTextColor(ColorProvider.grayTextColor)
            setSemiBoldTypeface()
            setTextSizePixel(SizeProvider.largeTextSize)
        }

        cancelButton.apply {
            setText(StringProvider.locationDetectionCancelButton)
            setTextColor(ColorProvider.accentColor)
            setTextSize(SizeProvider.largeTextSize)
            title.setBold(true)
            background = AppUtils.createRoundedDrawable(ColorProvider.grayBorder, Int.MAX_VALUE, true)
            ViewClickUtil.setDebouncedClickListener(this) { dispatchCancelClick(it) }
        }
    }

    private fun dispatchCancelClick(viewClicked: View) {
        onCancelButtonClicked?.invoke()
    }

    private fun dispatchConfirmClick(viewClicked: View) {
        onConfirmButtonClicked?.invoke()
    }

    /**
     * Calling this more than once just repeats the same relabel. Nothing in this class restores
     * the original label or listener, so the confirm callback stays unreachable for the rest of
     * this view's life.
     */
    fun showDetecting() {
        confirmButton.showDetectingState()
    }

    /**
     * Declared inner so its click listener can call the enclosing view's dispatchConfirmClick and
     * thereby the onConfirmButtonClicked callback.
     */
    private inner class ConfirmButtonView(context: Context) : StyledButton(context) {

        /**
         * The listener sits on this child, not on the StyledButton frame, so showDetectingState
         * only has to clear it here.
         */
        private var button = TitleIconView(context)

        init {
            addView(
                button,
                ParamsProvider.Linear(ViewGroup.LayoutParams.MATCH_PARENT, SizeProvider.buttonHeight, 1f)
                    .gravity(Gravity.CENTER_VERTICAL)
            )
            button.setTextColor(ColorProvider.white)
            button.setText(StringProvider.locationDetectionConfirmButton)
            button.setTextSize(SizeProvider.largeTextSize)
            button.title.setBold(true)
            ViewClickUtil.setDebouncedClickListener(button) { dispatchConfirmClick(it) }
        }

        // Disables further clicks while the location is being detected
        fun showDetectingState() {
            button.setOnClickListener(null)
            button.setText(StringProvider.locationDetectingButton)
        }
    }
}
