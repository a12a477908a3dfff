/*
 * Base dialog that lays out an optional centered message above a horizontal row of equal-width
 * accent buttons, inside the container supplied by TitledSheetDialog. The init block builds this
 * layout once and passes it to addViewToContainer. Subclasses then call showMessage to reveal the
 * message and addSolidButton once per button. Every button runs its action and then dismisses the
 * dialog.
 */
package com.lanrevan.dabdoob.presenter.ui.address.chooselocation.sub

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.presenter.generalviews.ViewClickUtil
import app.common.AppUtils
import app.locale.LocalizationManager
import app.sheet.TitledSheetDialog
import app.widget.TitleTextView

abstract class CarePromptDialog(
    context: Context,
    localizationManager: LocalizationManager
) :
    TitledSheetDialog(context, localizationManager) {

    private val normalPadding = SizeProvider.normalPadding
    /**
     * A fixed 30dp gap converted to pixels, used as spacing above and below the message.
     */
    private val largeGap = SizeProvider.dpToPx(30)
    /**
     * Assigned in init rather than at declaration; both views exist before any subclass init can
     * call showMessage or addSolidButton.
     */
    private val messageText: TitleTextView
    private val buttonRow: LinearLayout

    private fun createMessageText() = TitleTextView(context).apply {
        // Starts hidden, so a dialog that never calls showMessage takes no vertical space for it.
        visibility = View.GONE
        textAlignment = View.TEXT_ALIGNMENT_CENTER
    }

    /** Adds [button] to the button row, spacing it from any button already there. */
    private fun addButtonView(
        button: TitleTextView
    ) {
        val leftMargin = if (buttonRow.childCount > 0) normalPadding else 0
        // With zero width and weight 1, buttons share the row equally; for example, two buttons
        // each take half of the row width minus one normalPadding.
        buttonRow.addView(
            button,
            ParamsProvider.Linear(0, SizeProvider.buttonHeight, 1f).margins(
                leftMargin,
                0,
                0,
                0
            )
        )
    }

    /**
     * Returns a factory rather than a view; addSolidButton invokes it at once, so each call builds
     * a fresh button.
     */
    private fun createSolidButton(title: String, action: () -> Unit): () -> TitleTextView {
        return {
            TitleTextView(context).apply {
                setTextSizePixel(SizeProvider.mediumTextSize)
                text = title
                centerText()
                setTextColor(ColorProvider.white)
                background = AppUtils.createRoundedDrawable(
                    ColorProvider.accentColor,
                    Int.MAX_VALUE, false
                )
                // On each debounced tap the action runs first and the dialog is dismissed
                // afterwards.
                ViewClickUtil.setDebouncedClickListener(this) {
                    action()
                    dismiss()
                }
            }
        }
    }

    init {
        val appLayout: LinearLayout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // Clipping is turned off on both layouts, so children may draw past their own bounds.
            clipChildren = false
            clipToPadding = false
            setPaddingRelative(normalPadding, normalPadding, normalPadding, normalPadding)
        }
        messageText = createMessageText()
        // The top margin subtracts normalPadding because the layout already pads its top by that
        // amount; with largeGap 90px and normalPadding 48px, the margin is 42px and the message
        // still sits 90px below the top edge.
        appLayout.addView(
            messageText,
            ParamsProvider.Linear.defaultParams()
                .margins(0, largeGap - normalPadding, 0, largeGap)
        )
        buttonRow = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            clipChildren = false
            clipToPadding = false
        }

        appLayout.addView(buttonRow, ParamsProvider.Linear.defaultParams())
        addViewToContainer(appLayout)
    }

    /**
     * Calling this again replaces the text; the message stays visible once shown.
     */
    protected fun showMessage(title: String) {
        messageText.visibility = View.VISIBLE
        messageText.text = title
    }

    /**
     * Each call appends one more button after those already in the row.
     */
    protected fun addSolidButton(title: String, action: () -> Unit) {
        addButtonView(createSolidButton(title, action).invoke())
    }
}
