/*
 * Shows an empty-state placeholder: a centred vertical column with an optional icon, a message
 * and, once setupButton is called, an accent-coloured action button. The init blocks build and
 * style all three parts but add only the icon and the message. The button is appended below them
 * only by setupButton. setIconAndText fills in the content and can be called again to change it.
 */
package com.lanrevan.dabdoob.presenter.generalviews

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.LinearLayout
import app.ui.widgets.StyledButton
import app.callback.NoArgAction
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider.Linear
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.margin
import app.common.AppUtils
import app.image.IconContainerView
import app.widget.TitleTextView
import widgets.TitleIconView

class EmptyListView(context: Context) : LinearLayout(context) {

    /**
     * The second init block replaces this and messageText with fresh instances before anything is
     * added, so only those instances end up on screen.
     */
    private var iconView: IconContainerView = IconContainerView(context)
    private var messageText: TitleTextView = TitleTextView(context)
    private var buttonShadowView: StyledButton
    private var customButton: TitleIconView

    private fun onButtonClicked(act0: NoArgAction, it: View) {
        act0.call()
    }

    /**
     * Call at most once per view: a second call adds buttonShadowView again while it already has a
     * parent, and addView throws IllegalStateException.
     */
    fun setupButton(title:String?, act0:NoArgAction) {
        // A null title keeps whatever text customButton already has.
        if (title != null) {
            customButton.setText(title)
        }
        ViewHelpers.setDebouncedClickListener(buttonShadowView) { onButtonClicked(act0,it) }

        addView(buttonShadowView, Linear.defaultParams().margins(SizeProvider.varyXBigPadding, SizeProvider.varyBigPadding, SizeProvider.varyXBigPadding, SizeProvider.veryLargePadding))
    }

    /**
     * @param iconValue  Set null to hide, otherwise set icon value
     */
    fun setIconAndText(iconValue: String?, text:String) {
        // GONE rather than INVISIBLE, so a missing icon takes no space and the message moves up.
        if (iconValue == null) {
            iconView.visibility = View.GONE
        } else {
            iconView.visibility = View.VISIBLE
            iconView.setIcon(iconValue)
        }
        messageText.setText(text);
    }

    /**
     * Init blocks run in declaration order, so the column is configured before the second block
     * adds any children.
     */
    init {
        // A generated id gives the view a unique id that does not clash with resource ids.
        id = View.generateViewId()
        orientation = VERTICAL
        setBackgroundColor(ColorProvider.defaultBackground)
        gravity = Gravity.CENTER
        val emptyListPadding:Int = SizeProvider.emptyListPadding
        setPadding(emptyListPadding,emptyListPadding,emptyListPadding,emptyListPadding);

    }

    init {
        iconView = IconContainerView(context)
        messageText = TitleTextView(context)
        messageText.centerText()
        iconView.setColor(ColorProvider.grayIconColor)
        messageText.setTextColor(ColorProvider.grayTextColor)
        messageText.setTextSizePixel(SizeProvider.mediumTextSize)

        buttonShadowView = StyledButton(context)
        customButton = TitleIconView(context)
        buttonShadowView.addView(customButton, ViewGroup.LayoutParams(MATCH_PARENT, SizeProvider.buttonHeight - (2 * SizeProvider.smallPadding)))

        customButton.setTextColor(ColorProvider.white)
        customButton.setTextSize(SizeProvider.largeTextSize)
        customButton.title.setBold(true)
        customButton.background = AppUtils.createRoundedDrawable(ColorProvider.accentColor, Int.MAX_VALUE, false)

        // The icon is a square of emptyListIconSize and sits above the message, because it is
        // added first.
        addView(iconView, Linear.get(SizeProvider.emptyListIconSize, SizeProvider.emptyListIconSize))
        addView(messageText, Linear.wrapContent().gravity(Gravity.CENTER).margin(0,SizeProvider.normalPadding,0,SizeProvider.mediumPadding))
    }
}
