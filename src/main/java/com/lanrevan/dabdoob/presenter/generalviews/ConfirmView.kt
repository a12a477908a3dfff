/*
 * Lays out a confirmation panel with a centred title and a row that holds a deny button and an
 * accept button. Stacked underneath sits a SelectOptionsAlertView that starts hidden. Instances
 * come only from Builder, which passes in texts, actions, an optional styled background and
 * callbacks. Clicking deny or accept runs the matching action. close() animates the option view
 * away, fades the button row and reports Decision.Reject to the overlay action. showDenyButton and
 * hideDenyButton switch between a two-button row and a single accept button centred by wide
 * margins.
 */
package com.lanrevan.dabdoob.presenter.generalviews

import app.alert.SelectOptionsAlertView
import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import android.widget.RelativeLayout
import anim.ViewAnimations
import app.ui.widgets.StyledButton
import app.callback.NoArgAction
import app.callback.SingleArgAction
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.NZOutlineProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import app.common.AppUtils
import app.navigation.NavigationHelper
import app.state.Decision
import app.widget.StyledTextView
import widgets.TitleIconView

/**
 * The constructor is private, so Builder.build() is the only way to create one.
 */
@SuppressLint("ViewConstructor")
class ConfirmView private constructor(context: Context,
                                      val title: String,
                                      denyTitle: String,
                                      acceptTitle: String,
                                      var denyAct: NoArgAction?,
                                      val acceptAct0: NoArgAction?,
                                      private val backgroundEnabled: Boolean,
                                      val changeCallback: () -> Unit,
                                      val backCallback: () -> Unit,
                                      val overlayAct: SingleArgAction<Decision>?):
    RelativeLayout(context) {


    private val contentLayout = LinearLayout(context)
    private val titleView = StyledTextView(context)
    private val buttonRow = LinearLayout(context)
    /**
     * Passed as the duration to the height animation in close().
     */
    private var animDuration = 0
    var isOpen = false

    var btnDeny = TitleIconView(context)
    var btnAccept = TitleIconView(context)
    val shadowLayout = StyledButton(context)

    /**
     * Its back action closes the panel when isOpen is true; otherwise it pops the back stack of
     * the nav controller found for this view.
     */
    var giftOptionWarningBottomView: SelectOptionsAlertView = SelectOptionsAlertView(context,
        object : NoArgAction {
            override fun call() {
                if (isOpen)
                    close()
                else
                    NavigationHelper.findNavController(this@ConfirmView).popBackStack()
            }})

    init {
        id = View.generateViewId()
        // Without the background flag the view gets no bottom sheet background, elevation or
        // outline, so it draws flat inside its parent.
        if (backgroundEnabled) {
            background = AppUtils.createBottomSheetBackground()
            clipToPadding = false
            clipToOutline = false


            elevation = SizeProvider.dpToPx(20).toFloat()

            outlineProvider = NZOutlineProvider(SizeProvider.bottomSheetRadius,
                1f,
                0.85f,
                -SizeProvider.dpToPx(10))
            // Set shadow color for newer APIs (API level 28+)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                outlineAmbientShadowColor = ColorProvider.black
                outlineSpotShadowColor = ColorProvider.black
            }
        }


        contentLayout.orientation = LinearLayout.VERTICAL
        titleView.apply {
            centerText()
            setText(title)
            // An empty title removes the title view from layout rather than leaving a blank line
            // of text height.
            if (title.isEmpty())
                visibility = View.GONE
            setTextColor(ColorProvider.blackTextColor)
            setSemiBoldTypeface()
            setTextSizePixel(SizeProvider.largeTextSize)
        }


        btnDeny.apply {
            background = AppUtils.createRoundedDrawable(ColorProvider.grayBorder, Int.MAX_VALUE, true)
            setText(denyTitle)
            setTextColor(ColorProvider.accentColor)
            setTextSize(SizeProvider.largeTextSize)
            this.title.setBold(true)
        }
        btnAccept.apply {
            setTextColor(ColorProvider.white)
            setText(acceptTitle)
            setTextSize(SizeProvider.largeTextSize)
            this.title.setBold(true)
        }
        buttonRow.apply {
            orientation = LinearLayout.HORIZONTAL
            // Deny and the accept wrapper both carry weight 1, so they share the row's width; deny
            // has no start margin because the row itself supplies it.
            addView(btnDeny,
                ParamsProvider.Linear(
                    MATCH_PARENT,
                    SizeProvider.buttonHeight,
                    1f).margins(0, SizeProvider.normalPadding, SizeProvider.normalPadding/2,SizeProvider.normalPadding))

            // The accept button sits inside shadowLayout rather than directly in the row, and
            // shadowLayout is the view that takes the click.
            addView(shadowLayout,
                ParamsProvider.Linear(
                    MATCH_PARENT,
                    WRAP_CONTENT,
                    1f).margins(SizeProvider.normalPadding/2, SizeProvider.normalPadding, SizeProvider.normalPadding/2,SizeProvider.normalPadding))
        }


        contentLayout.apply {
            addView(titleView,
                ParamsProvider.Linear.wrapContent().margins(0, 0, 0, 0).gravity(
                    Gravity.CENTER))


            // The accept button is shorter than the deny button by two small paddings, which
            // leaves room inside shadowLayout around it.
            shadowLayout.addView(btnAccept, ViewGroup.LayoutParams(MATCH_PARENT, SizeProvider.buttonHeight - (SizeProvider.smallPadding * 2)))

            addView(buttonRow,
                ParamsProvider.Linear.defaultParams().margins(SizeProvider.normalPadding,
                    0,
                    SizeProvider.normalPadding/2,
                    0))
        }


        // Both listeners are debounced, so quick repeated taps should not run the accept or deny
        // action more than once.
        ViewHelpers.setDebouncedClickListener(shadowLayout) { onAcceptClicked(it) }
        ViewHelpers.setDebouncedClickListener(btnDeny) { onDenyClicked(it) }

        // In a RelativeLayout, children added later draw on top, so contentLayout covers the
        // option view wherever the two overlap.
        addView(giftOptionWarningBottomView, ParamsProvider.Relative.defaultParams())
        addView(contentLayout, ParamsProvider.Relative.defaultParams())





        // The first action closes the panel and then calls changeCallback. The second closes it
        // and then calls backCallback. Each closes before its callback, so Decision.Reject reaches
        // overlayAct before the callback runs.
        giftOptionWarningBottomView.setActions(object : NoArgAction {
            override fun call() {
                close()
                changeCallback()
            }
        },
        object : NoArgAction {
            override fun call() {
                close()
                backCallback()
            }
        })


        // Starts hidden. close() animates it, using the height it measures.
        giftOptionWarningBottomView.visibility = View.GONE


    }

    private fun onAcceptClicked(view: View) {
        acceptAct0?.call()

    }

    private fun onDenyClicked(view: View) {
        denyAct?.call()
    }

    /**
     * Clears isOpen first, so a later back action from the option view pops the back stack instead
     * of closing again. It then animates the option view's height and fade, runs fadeAlpha on the
     * button row with 0f then 1f, and finally sends Decision.Reject to overlayAct if one is set.
     */
    fun close() {
        isOpen = false
        ViewAnimations.animateHeightWithFade(this,
            giftOptionWarningBottomView,
            AppUtils.measureHeight(giftOptionWarningBottomView),animDuration,1f, 0f)

        ViewAnimations.fadeAlpha(buttonRow, 0f, 1f)
        overlayAct?.accept(Decision.Reject)
    }

    /**
     * Any value that is never set stays at its default: empty titles, which hide the title view,
     * null actions, which make taps do nothing, and no background.
     */
    class Builder(private val context: Context) {
        private var title = ""
        private var denyTitle = ""
        private var acceptTitle = ""
        private var denyAct: NoArgAction? = null
        private var acceptAct: NoArgAction? = null
        private var backgroundEnabled = false
        /**
         * Public to read but private to set, so callers can check whether a change callback has
         * been given.
         */
        var changeCallback: (() -> Unit)? = null
            private set
        private var backCallback: (() -> Unit)? = null
        private var overlayAct: SingleArgAction<Decision>? = null
        fun setTitle(title: String): Builder {
            this.title = title
            return this
        }

        fun setDenyTitle(denyTitle: String): Builder {
            this.denyTitle = denyTitle
            return this
        }

        fun setAcceptTitle(acceptTitle: String): Builder {
            this.acceptTitle = acceptTitle
            return this
        }

        fun setDenyAct2(denyAct: NoArgAction?): Builder {
            this.denyAct = denyAct
            return this
        }

        fun setAcceptAct(acceptAct: NoArgAction?): Builder {
            this.acceptAct = acceptAct
            return this
        }
        fun setBackgroundEnabled(isBackground: Boolean): Builder {
            backgroundEnabled = isBackground
            return this
        }
        fun setChangeCallback(changeCallback: () -> Unit): Builder {
            this.changeCallback = changeCallback
            return this
        }

        fun setOverlayAct(overlayAct: SingleArgAction<Decision>): Builder {
            this.overlayAct = overlayAct
            return this
        }

        fun setBackCallback(backCallback: () -> Unit): Builder {
            this.backCallback = backCallback
            return this
        }

        /**
         * The change and back lambdas read the builder's fields each time they run, so setting
         * either callback on this builder after build() still affects the built view.
         */
        fun build(): ConfirmView {
            return ConfirmView(context,
                title,
                denyTitle,
                acceptTitle,
                denyAct,
                acceptAct, backgroundEnabled,
                { changeCallback?.invoke() },
                { backCallback?.invoke() },
                overlayAct)
        }
    }

    fun showDenyButton(){
        btnDeny.visibility = View.VISIBLE
        // Restores the same half-padding margins used when the row was first built, so the accept
        // wrapper again shares the row with deny.
        shadowLayout.layoutParams = ParamsProvider.Linear(
            MATCH_PARENT,
            WRAP_CONTENT,
            1f).margins(SizeProvider.normalPadding/2, SizeProvider.normalPadding, SizeProvider.normalPadding/2,SizeProvider.normalPadding)
    }
    fun hideDenyButton(){
        btnDeny.visibility = View.GONE
        // With deny gone, a quarter of the display width on each side centres accept. For example,
        // a 1080 px wide display gives 270 px margins, leaving at most 540 px for the button.
        shadowLayout.layoutParams = ParamsProvider.Linear(
            MATCH_PARENT,
            WRAP_CONTENT,
            1f).margins(SizeProvider.displayW/4, SizeProvider.normalPadding, SizeProvider.displayW/4,SizeProvider.normalPadding)
    }
}
