/*
 * Lays out a horizontal row of two buttons: a bordered secondary button on the left with weight
 * 0.4 and a primary button wrapped in a StyledButton container with weight 0.6. All views are
 * created and styled in init. Callers then supply text through setButtonTitles and click handlers
 * through setActions, since init attaches no listeners.
 */
package app.ui.buttonpair

import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import app.callback.NoArgAction
import app.ui.widgets.StyledButton
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.presenter.generalviews.ViewClickUtil
import app.common.AppUtils as DrawableFactory
import widgets.TitleIconView

class DualButtonLayout(context: Context) : LinearLayout(context) {
    private var transparentButton = widgets.TitleIconView(context)
    var blueButton = widgets.TitleIconView(context)
    val shadowLayout = app.ui.widgets.StyledButton(context)

    init {
        orientation = HORIZONTAL
        transparentButton.background = DrawableFactory.createRoundedDrawable(
            ColorProvider.grayBorder,
            Int.MAX_VALUE, true
        )
        transparentButton.setTextColor(ColorProvider.accentColor)
        transparentButton.setTextSize(SizeProvider.largeTextSize)
        transparentButton.title.setBold(true)
        blueButton.setTextColor(ColorProvider.white)
        blueButton.setTextSize(SizeProvider.largeTextSize)
        blueButton.title.setBold(true)

        // The end margin is 0, so the gap between the two buttons comes from the container's start
        // margin added below.
        addView(
            transparentButton,
            ParamsProvider.Linear(ViewGroup.LayoutParams.MATCH_PARENT, SizeProvider.buttonHeight, 0.4f).margins(
                SizeProvider.normalPadding,
                SizeProvider.normalPadding, 0, SizeProvider.normalPadding
            )
        )
        // The inner button is two smallPadding shorter than buttonHeight. Its wrapping container
        // takes its height from its content (WRAP_CONTENT).
        shadowLayout.addView(
            blueButton,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeProvider.buttonHeight - SizeProvider.smallPadding *2)
        )
        addView(
            shadowLayout,
            ParamsProvider.Linear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.6f).margins(
                SizeProvider.normalPadding,
            )
        )
    }

    fun setActions(act: NoArgAction, blueAct: NoArgAction) {
        ViewClickUtil.setDebouncedClickListener(transparentButton) {
            act.call()
        }
        // The listener sits on the wrapper rather than on blueButton, so a tap anywhere inside the
        // container runs blueAct. Both listeners go through the debounced helper.
        ViewClickUtil.setDebouncedClickListener(shadowLayout) {
            blueAct.call()
        }
    }
    /**
     * The first argument goes to the left, bordered button and the second to the primary button.
     */
    fun setButtonTitles(transparentButtonTitle: String, blueButtonTitle: String) {
        transparentButton.setText(transparentButtonTitle)
        blueButton.setText(blueButtonTitle)
    }

}
