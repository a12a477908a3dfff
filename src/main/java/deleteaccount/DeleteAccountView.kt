/*
 * Builds a vertical bottom-sheet panel that asks the user to confirm account deletion. It holds a
 * title bar, a centered gray warning text and a row of two equal-width buttons. Clicks on cancel
 * and on the delete wrapper go through ViewClickUtil's debounced listener to the constructor's
 * onCancel and onDelete callbacks, and the title bar is given onCancel as well. All children are
 * created in field initializers, which run before init, so init only nests the delete button,
 * attaches the listeners and adds the children in top-to-bottom order.
 */
package deleteaccount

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
 * The view only has a constructor that takes callbacks, which lint would otherwise flag for a
 * custom view.
 */
@SuppressLint("ViewConstructor")
class DeleteAccountView(context: Context, private val onDelete: () -> Unit, private val onCancel: () -> Unit) :
    LinearLayout(context) {

    // UI Components
    private val settingsView = TitleBarLayout(context, onCancel).apply {
        setup(StringProvider.deleteAccountSettings)
    }

    private var alertText: TitleTextView = TitleTextView(context).apply {
        text = StringProvider.deleteAccountAlert
        setTextColor(ColorProvider.grayTextColor)
        centerText()

    }
    /**
     * The delete click is handled on this wrapper, and deleteButton is placed inside it in init.
     */
    private val deleteButtonWrapper = StyledButton(context)
    /**
     * Cancel is drawn border-only in the accent text color, while delete below is filled with the
     * accent color and has white text.
     */
    private var cancelButton: TitleIconView = TitleIconView(context).apply {
        setBackground(
            AppUtils.createRoundedDrawable(
                ColorProvider.grayBorder,
                Integer.MAX_VALUE,
                onlyBorders = true
            )
        )
        setText(StringProvider.cancelButton)
        setTextColor(ColorProvider.accentColor)

        setTextSize(SizeProvider.largeTextSize)
        title.setBold(true)

    }

    private var deleteButton: TitleIconView = TitleIconView(context).apply {
        setBackground(
            AppUtils.createRoundedDrawable(
                ColorProvider.accentColor,
                Integer.MAX_VALUE,
                onlyBorders = false)
        )
        setTextColor(ColorProvider.white)
        setText(StringProvider.deleteButton)
        setTextSize(SizeProvider.largeTextSize)
        title.setBold(true)
    }
    private var buttonRow: LinearLayout = LinearLayout(context).apply {
        orientation = HORIZONTAL
        // Both buttons have weight 1, so they share the row width equally. Cancel has a fixed
        // buttonHeight, while the wrapper wraps its content.
        addView(
            cancelButton, ParamsProvider.Linear(LayoutParams.MATCH_PARENT, SizeProvider.buttonHeight, 1f)
                .margins(
                    SizeProvider.normalPadding,
                    0,
                    SizeProvider.smallestMargin,
                    SizeProvider.mediumTextSize
                )
        )
        addView(
            deleteButtonWrapper,
            ParamsProvider.Linear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1f)
                .margins(SizeProvider.smallestMargin, 0, SizeProvider.normalPadding, SizeProvider.mediumTextSize)
        )



    }

    init {

        deleteButtonWrapper.apply {
            // The inner button is 2 × smallPadding shorter than buttonHeight, e.g. 48 and 4 give
            // 40.
            addView(
                deleteButton,
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    SizeProvider.buttonHeight - (SizeProvider.smallPadding *2)
                )
            )
        }

        ViewClickUtil.instance.setDebouncedClickListener(cancelButton) {
            onCancel()}
        ViewClickUtil.instance. setDebouncedClickListener(deleteButtonWrapper) {
            onDelete()
        }
        // Main Layout Configuration
        id = View.generateViewId()
        background = AppUtils.createBottomSheetBackground()
        orientation = VERTICAL
        setPadding(0, SizeProvider.normalPadding, 0, 0)

        // The order of these addView calls sets the top-to-bottom order: title bar, warning text,
        // then buttons.
        addView(
            settingsView,
            ParamsProvider.Linear.defaultParams().margins(
                SizeProvider.normalPadding,
                0,
                SizeProvider.normalPadding,
                0
            )
        )
        addView(
            alertText,
            ParamsProvider.Linear.defaultParams().margins(
                SizeProvider.normalPadding,
                SizeProvider.veryLargePadding,
                SizeProvider.normalPadding,
                SizeProvider.veryLargePadding
            )
        )
        addView(
            buttonRow,
            ParamsProvider.Linear.defaultParams()
        )
    }
}
