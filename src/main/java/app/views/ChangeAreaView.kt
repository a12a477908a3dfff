/*
 * Builds, entirely in code, a bottom-sheet view asking the user to confirm an area change. It
 * stacks a title bar, a description line and a row of No and Yes buttons. The title bar is given
 * closeCallback and the No button calls it; taps on the Yes container call changeAreaCallback. The
 * secondary constructor passes an empty change callback and sets the description itself, leaving
 * the Yes action to whoever attaches a listener to shadowLayout. With the primary constructor,
 * updateDescription fills the text from the old and new area names.
 */
package app.views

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
 * The view has no (Context, AttributeSet) constructor, so it can only be created in code, not
 * inflated from XML.
 */
@SuppressLint("ViewConstructor")
class ChangeAreaView(
    context: Context,
    private val  changeAreaCallback: () -> Unit,
    private val  closeCallback: () -> Unit
) : LinearLayout(context) {
    private val alertView: TitleBarLayout
    private var descriptionView: TitleTextView
    private var buttonRow: LinearLayout
    var noButton: TitleIconView
    private var yesButton: TitleIconView
    /**
     * The Yes click listener is attached to this container rather than to yesButton inside it.
     */
    private val yesContainer : StyledButton

    /** The container of the Yes button, whose click a caller may take over. */
    val shadowLayout: StyledButton
        get() = yesContainer

    /**
     * The sheet form: description is shown as the message and the Yes action is set by the caller
     * on [shadowLayout].
     */
    constructor(context: Context, description: String, closeCallback: () -> Unit) :
            this(context, {}, closeCallback) {
        // The primary constructor and init block have already run here, so descriptionView exists;
        // the empty lambda makes changeAreaCallback do nothing in this form.
        descriptionView.text = description
    }

    init {
        alertView = TitleBarLayout(context, closeCallback)
        descriptionView = TitleTextView(context)
        buttonRow = LinearLayout(context)
        noButton = TitleIconView(context)
        yesButton = TitleIconView(context)
        yesContainer = StyledButton(context)
        // View.generateViewId returns an id that does not clash with ids generated from resources.
        id = View.generateViewId()

        background = AppUtils.createBottomSheetBackground()
        orientation = VERTICAL
        val padding = SizeProvider.normalPadding
        setPadding(0, padding, 0, 0)

        alertView.setup(StringProvider.changeAreaAlert)

        descriptionView.setTextColor(ColorProvider.grayTextColor)

        noButton.background = AppUtils.createRoundedDrawable(ColorProvider.grayBorder, Int.MAX_VALUE, true)
        noButton.setText(StringProvider.noButton)
        noButton .setTextColor(ColorProvider.accentColor)
        noButton.setTextSize(SizeProvider.largeTextSize)
        noButton.title.setBold(true)
        // Both this button and the title bar lead to closeCallback, so either one dismisses the
        // sheet the same way.
        ViewClickUtil.instance.setDebouncedClickListener(noButton) {
            onCloseClick(it)
        }

        yesButton.background = AppUtils.createRoundedDrawable(ColorProvider.accentColor, Int.MAX_VALUE, false)
        yesButton.setTextColor(ColorProvider.white)
        yesButton.setText(StringProvider.yesChangeButton)
        yesButton.setTextSize(SizeProvider.largeTextSize)
        yesButton.title.setBold(true)
        ViewClickUtil.instance.setDebouncedClickListener(yesContainer) {
            onChangeAreaClick(it)
        }

        buttonRow.orientation = HORIZONTAL
        // Both buttons carry weight 1 in the horizontal row, so they split its width equally; the
        // No button has a fixed buttonHeight while the Yes container wraps its content.
        buttonRow.addView(noButton, ParamsProvider.Linear(ViewGroup.LayoutParams.MATCH_PARENT, SizeProvider.buttonHeight, 1f).margins(padding,0, SizeProvider.smallestMargin, SizeProvider.mediumTextSize))
        buttonRow.addView(yesContainer, ParamsProvider.Linear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f).margins(SizeProvider.smallestMargin,0,padding, SizeProvider.mediumTextSize))
        // The inner Yes button is shorter than buttonHeight by two smallPadding, so with
        // buttonHeight 48 and smallPadding 4 it is 40 tall, and the wrapping container takes that
        // height plus any padding of its own.
        yesContainer.addView(yesButton, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeProvider.buttonHeight-SizeProvider.smallPadding*2))

        // The order of addView calls fixes the top-to-bottom order: title bar, description, then
        // the button row.
        addView(alertView, ParamsProvider.Linear.defaultParams().margins(padding, 0,padding,0))
        addView(descriptionView, ParamsProvider.Linear.defaultParams().margins(padding, SizeProvider.veryLargePadding, padding, SizeProvider.veryLargePadding))
        addView(buttonRow, ParamsProvider.Linear.defaultParams())
    }

    private fun onCloseClick(view: View){
        closeCallback()
    }


    private fun onChangeAreaClick(view: View){
        changeAreaCallback()
    }

    /**
     * Replaces any description set earlier, including one from the secondary constructor.
     */
    fun updateDescription(oldAreaName: String, newAreaName : String){
        descriptionView.text = StringProvider.changeAddressDescriptionAlert(oldAreaName, newAreaName)
    }


}
