/*
 * Builds a bottom-sheet panel that asks the user to confirm disabling notifications. The panel has
 * a header, a gray description and a row holding a "no" button and a "yes" button, all set up once
 * in init with no state kept afterwards. The "no" button runs closeCallback, and the header is
 * also given closeCallback. The confirm action is attached to yesButtonFrame, the styled container
 * that wraps yesButton, and it runs confirmCallback.
 */
package ui.notification.settings

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import app.common.AppUtils
import app.ui.widgets.StyledButton
import app.widget.TitleBarLayout
import app.widget.TitleTextView
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider
import com.lanrevan.dabdoob.presenter.generalviews.ViewClickUtil
import widgets.TitleIconView

/**
 * The constructor takes callbacks, so there is no (Context, AttributeSet) constructor for XML
 * inflation, and this view can only be created in code.
 */
@SuppressLint("ViewConstructor")
class DisableNotificationView(context: Context, confirmCallback: () -> Unit, closeCallback: () -> Unit) :
    LinearLayout(context) {

    private val headerView = TitleBarLayout(context, closeCallback)
    private val descriptionText = TitleTextView(context)
    private val buttonRow = LinearLayout(context)
    private val noButton = TitleIconView(context)
    private val yesButton = TitleIconView(context)
    /**
     * Hosts yesButton as its only child and carries the confirm click listener.
     */
    private val yesButtonFrame = StyledButton(context)

    init {

        orientation = VERTICAL
        id = View.generateViewId()
        setBackground(AppUtils.createBottomSheetBackground())
        val padding = SizeProvider.normalPadding
        // Only top padding is set on the sheet, so that buttonRow can span the full width and
        // apply its own side margins.
        setPadding(0, padding, 0, 0)
        addView(headerView, ParamsProvider.Linear.defaultParams().margins(padding, 0, padding, 0))
        addView(
            descriptionText,
            ParamsProvider.Linear.defaultParams().margins(padding, SizeProvider.veryLargePadding, padding, SizeProvider.veryLargePadding)
        )
        addView(buttonRow, ParamsProvider.Linear.defaultParams())

        headerView.setup(StringProvider.disableNotification)
        descriptionText.setText(StringProvider.disableNotificationDescription)
        descriptionText.setTextSizePixel(SizeProvider.dpToPx(14))
        descriptionText.setTextColor(ColorProvider.grayTextColor)

        // Outlined pill: onlyBorders draws just the gray border, and the largest Int is passed as
        // the corner radius.
        noButton.setBackground(
            AppUtils.createRoundedDrawable(
                color = ColorProvider.grayBorder,
                radius = Int.MAX_VALUE,
                onlyBorders = true
            )
        )
        noButton.setText(StringProvider.noCancel)
        noButton.setTextColor(ColorProvider.accentColor)
        noButton.setTextSize(SizeProvider.largeTextSize)
        noButton.title.setBold(true)
        ViewClickUtil.setDebouncedClickListener(noButton) {
            closeCallback.invoke()
        }

        yesButton.setBackground(
            AppUtils.createRoundedDrawable(
                color = ColorProvider.accentColor,
                radius = Int.MAX_VALUE,
                onlyBorders = false
            )
        )
        yesButton.setTextColor(ColorProvider.white)
        yesButton.setText(StringProvider.yesDisable)
        yesButton.setTextSize(SizeProvider.largeTextSize)
        yesButton.title.setBold(true)
        // The listener is registered on the frame, not on yesButton, so the click target is the
        // whole styled container.
        ViewClickUtil.setDebouncedClickListener(yesButtonFrame) {
            confirmCallback.invoke()
        }

        buttonRow.orientation = HORIZONTAL
        // Both children use MATCH_PARENT width with weight 1f. In a horizontal LinearLayout the
        // negative leftover space is then split equally, so each button gets half the row before
        // margins.
        buttonRow.addView(
            noButton,
            ParamsProvider.Linear(ViewGroup.LayoutParams.MATCH_PARENT, SizeProvider.buttonHeight, 1f)
                .margins(padding, 0, SizeProvider.smallestMargin, SizeProvider.mediumTextSize)
        )

        buttonRow.addView(
            yesButtonFrame,
            ParamsProvider.Linear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
                .margins(SizeProvider.smallestMargin, 0, padding, SizeProvider.mediumTextSize)
        )
        // The inner button is shorter than buttonHeight by two smallPadding, and the frame wraps
        // its content. For example, buttonHeight 48 and smallPadding 4 give 40.
        yesButtonFrame.addView(
            yesButton,
            ViewGroup.LayoutParams(
                LayoutParams.MATCH_PARENT,
                SizeProvider.buttonHeight - SizeProvider.smallPadding * 2
            )
        )

    }
}
