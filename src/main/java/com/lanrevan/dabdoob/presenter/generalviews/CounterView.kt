/*
 * Shows an add button that, once tapped, is swapped for a minus/count/plus stepper in the same
 * spot at the parent's end. The outer view runs the swap animations and forwards the stepper's
 * plus and minus callbacks to its own onPlusClicked and onMinusClicked. The inner CountingView
 * holds the count, the optional maximum, the icons and the digits. When minus brings the count to
 * zero, the add button comes back, and the stepper resets its count to zero whenever it stops
 * being visible. Callers can seed a count with setDefaultCount, cap it with onMaximumReached and
 * choose the digit style with setDirection.
 */
package com.lanrevan.dabdoob.presenter.generalviews

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.common.AppUtils
import app.image.IconContainerView
import app.media.animateWidth
import app.media.bounceIn
import app.media.fadeInFromBottom
import app.media.fadeOutToBottom
import app.media.fadeOutToTop
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.IconProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider
import com.lanrevan.dabdoob.core.provider.TypeFaceProvider
import com.lanrevan.dabdoob.core.provider.margin

class CounterView : RelativeLayout {
    /**
     * Both children have the same size and end alignment, so they sit on top of each other and
     * only visibility decides which one is seen. The properties declared at the bottom are already
     * initialised when this body runs, because Kotlin runs property initialisers after the super
     * call and before a secondary constructor's body.
     */
    constructor(context: Context) : super(context) {
        addView(
            countingView,
            ParamsProvider.Relative.get(SizeProvider.emptyListIconSize, SizeProvider.variantChipImageSize)
                .alignParentEnd()
        )
        addView(
            initialButton,
            ParamsProvider.Relative.get(SizeProvider.emptyListIconSize, SizeProvider.variantChipImageSize)
                .alignParentEnd()
        )
        initialButton.background = AppUtils.createRoundedDrawable(
            ColorProvider.accentColor,
            SizeProvider.smallButtonRadius,
            false
        )
        initialButton.setTextColor(ColorProvider.white)
        initialButton.typeface = TypeFaceProvider.instance?.bold
        initialButton.text = StringProvider.addButton
        initialButton.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            SizeProvider.cardViewItemRadius.toFloat()
        )
        initialButton.gravity = Gravity.CENTER
        ViewClickUtil.instance.setDebouncedClickListener(
            initialButton,
            action = {
                onInitialButtonClick(it)
            }
        )
        // Starts hidden, so only the add button shows until the first tap or a positive default
        // count.
        countingView.visibility = INVISIBLE

        // CountingView.increment does nothing while its onPlusClicked is null, so this forwarding
        // lambda is needed even when nobody listens on the outer view.
        countingView.onPlusClicked = {
            onPlusClicked?.invoke(it)
        }


        // Receives the count after the decrement. At 0 the stepper is swapped back to the add
        // button before the outer listener is told. decrement also needs this lambda to be set, or
        // minus does nothing.
        countingView.onMinusClicked = {
            if (it == 0) {
                hideCounter()
            }
            onMinusClicked?.invoke(it)
        }


        // post defers the read until after the first layout pass, when the button's width is no
        // longer 0.
        initialButton.post {
            measureButton()
        }
    }

    private fun measureButton() {
        buttonW = initialButton.width
    }

    private fun onInitialButtonClick(view: View) {

        // Incrementing before the swap means that, starting from 0, the stepper appears already
        // showing 1. If the cap is already reached, increment calls onMaximumReached instead, and
        // the stepper is still shown.
        countingView.increment()
        showCounter()
    }

    /**
     * Swaps back to the add button. If the stepper is on screen, the button's width is reset to
     * emptyListIconSize, the button bounces in and the stepper fades out downward. Otherwise, if
     * the button is invisible, its width is animated; its text is painted in the accent background
     * colour during the run and set back to white in the end callback.
     */
    private fun hideCounter() {

        if (countingView.visibility == View.VISIBLE) {

            val params = initialButton.layoutParams
            // Width is changed on the live params and the params are then assigned back, because
            // assigning layoutParams is what asks the view to lay out again.
            initialButton.layoutParams.width = SizeProvider.emptyListIconSize
            initialButton.layoutParams = params
            initialButton.bounceIn()
            countingView.fadeOutToBottom(false)

            return
        }

        if (initialButton.visibility == View.INVISIBLE) {
            initialButton.setTextColor(ColorProvider.accentColor)
            initialButton.animateWidth(
                show = false,
                form = 0,
                toWidth = SizeProvider.emptyListIconSize,
                endCallBack = {
                    initialButton.setTextColor(ColorProvider.white)
                }
            )
        }


    }

    /**
     * The first branch does the full swap while the add button is still showing. The second only
     * fades the stepper in when the button is not showing but the stepper is invisible. Nothing
     * happens when the stepper is already visible.
     */
    private fun showCounter() {

        if (initialButton.visibility == View.VISIBLE) {
            initialButton.fadeOutToTop(false)
            countingView.fadeInFromBottom {}
            return
        }


        if (countingView.visibility == View.INVISIBLE) {

            countingView.fadeInFromBottom {}

        }

    }

    /**
     * The setter ignores a maximum of 0 or less. Example: with maximum 3, after the third plus the
     * count stays at 3, the plus icon dims to 0.4 alpha, and each further plus calls
     * onMaximumReach instead.
     */
    fun onMaximumReached(maximum: Int, onMaximumReach: () -> Unit) {
        countingView.maximumNumber = maximum
        countingView.onMaximumReached = {
            onMaximumReach.invoke()
        }
    }

    /**
     * A positive count is written into the stepper and shown; for example, 4 displays 4 with the
     * minus icon. A count of 0 or less leaves the stored count unchanged and only runs
     * hideCounter.
     */
    fun setDefaultCount(count: Int) {
        countingView.setDefaultCount(count)
        if (count > 0)
            showCounter()
        else
            hideCounter()
    }

    /**
     * Only stores the flag. The digits are redrawn in the chosen style on the next count change.
     */
    fun setDirection(isRtlLanguage: Boolean) {
        countingView.setRtlLanguage(isRtlLanguage)
    }

    /**
     * A horizontal minus, count, plus row. Every count change goes through setCounter, so the
     * icons, the plus alpha and the text always match count.
     */
    inner class CountingView : LinearLayout {
        private var rtlLanguage = false
        private val plusButton = IconContainerView(context)
        private val minusButton = IconContainerView(context)
        private val counterText = TextView(context)
        private val iconSize = SizeProvider.normalIconSize
        private val padding = SizeProvider.verySmallPadding
        private val disabledAlpha = 0.4f
        private val enabledAlpha = 1f
        private var count = 0
        /**
         * -1 means no cap. count starts at 0 and decrement never takes it below 0, so count never
         * equals -1 and increment always takes its adding branch.
         */
        var maximumNumber = -1
            set(value) {
                if (value > 0)
                    field = value
            }

        var onMaximumReached: (() -> Unit)? = null

        var onPlusClicked: ((count: Int) -> Unit)? = null
        var onMinusClicked: ((count: Int) -> Unit)? = null
        constructor(context: Context) : super(context) {
            orientation = HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            addView(
                minusButton,
                ParamsProvider.Linear.get(iconSize, iconSize)
                    .gravity(Gravity.CENTER)
            )
            addView(
                counterText,
                ParamsProvider.Linear.availableWidthParams()
                    .gravity(Gravity.CENTER)
                    .margin(padding, 0, padding, 0)
            )
            addView(
                plusButton,
                ParamsProvider.Linear.get(iconSize, iconSize)
                    .gravity(Gravity.CENTER)
            )
            plusButton.setIcon(IconProvider.plus)
            plusButton.setColor(ColorProvider.accentColor)
            plusButton.setOnClickListener {
                onPlusButtonClick(it)
            }
            minusButton.setIcon(IconProvider.minus)
            minusButton.setColor(ColorProvider.accentColor)
            minusButton.setOnClickListener {
                onMinusButtonClick(it)
            }
            counterText.setTextColor(ColorProvider.black)
            counterText.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                SizeProvider.largeTextSize.toFloat()
            )
            counterText.typeface = TypeFaceProvider.instance?.bold
            counterText.gravity = Gravity.CENTER
        }

        private fun onPlusButtonClick(view: View?) {
            increment()
        }

        private fun onMinusButtonClick(view: View?) {
            decrement()
        }

        /**
         * Does nothing while no minus listener is set or the count is already 0, so the count
         * never goes negative. The listener receives the new value.
         */
        private fun decrement() {
            onMinusClicked?.let {
                if (count > 0) {
                    setCounter(count - 1)
                    it.invoke(count)
                }
            }
        }

        private fun reset() {
            setCounter(0)
            maximumNumber = -1

        }

        /**
         * At 0 or 1 the minus button shows the delete icon, because a minus tap at 1 brings the
         * count to 0 and hides the stepper. From 2 upward it shows minus. Checking currentIcon
         * first skips calling setIcon again when the icon is unchanged.
         */
        private fun updateState() {
            if (count >= 2) {
                if (minusButton.currentIcon != IconProvider.minus) {
                    minusButton.setIcon(IconProvider.minus)
                }
            } else {
                if (minusButton.currentIcon != IconProvider.delete) {
                    minusButton.setIcon(IconProvider.delete)
                }
            }
            // Both checks compare with maximumNumber, so with no cap (-1) the plus button stays
            // fully opaque.
            if (count == maximumNumber && plusButton.alpha != disabledAlpha)
                plusButton.alpha = disabledAlpha
            if (count != maximumNumber && plusButton.alpha != enabledAlpha)
                plusButton.alpha = enabledAlpha

            counterText.text =
                if (rtlLanguage) AppUtils.toRtlText(count.toString()) else AppUtils.toLatinDigits(count.toString())

        }

        private fun setCounter(value: Int) {
            count = value
            updateState()
        }

        /**
         * Public so the add button can raise the count too. It needs onPlusClicked to be set. At
         * the cap it leaves count unchanged and fires onMaximumReached.
         */
        fun increment() {
            onPlusClicked?.let {
                if (count != maximumNumber) {
                    setCounter(count + 1)
                    it.invoke(count)
                } else {
                    onMaximumReached?.invoke()
                }
            }
        }

        /**
         * Called for changes to this view's own visibility and to its ancestors' visibility. The
         * type check limits the reset to the stepper itself being hidden, so the count is back at
         * 0 the next time the add button is tapped.
         */
        override fun onVisibilityChanged(changedView: View, visibility: Int) {
            super.onVisibilityChanged(changedView, visibility)
            if (changedView is CountingView && visibility != VISIBLE)
                reset()
        }


        /**
         * Ignores 0 and negative values and keeps the current count.
         */
        fun setDefaultCount(count: Int) {
            if (count > 0)
                setCounter(count)
        }

        fun setRtlLanguage(rtlLanguage: Boolean) {
            this.rtlLanguage = rtlLanguage
        }
    }

    var onPlusClicked: ((count: Int) -> Unit)? = null
    var onMinusClicked: ((count: Int) -> Unit)? = null
    val countingView: CountingView = CountingView(context)
    val initialButton = TextView(context)
    var buttonW = 0
}
