/*
 * A horizontal minus / count / plus control for one cart entry. The owner sets it up through
 * setLimitBuy, setOnClick and setCallBack. setValue draws the count, shows a delete icon instead
 * of minus at 1, and dims plus at the buy limit. A button tap changes the shown value and the
 * LocalCart's count and gift list directly, then notifies the Listener. Each button ignores repeat
 * taps for 300 ms.
 */
package app.cart.ui

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import app.common.AppUtils
import toast.ToastPresenter as Dialogs
import app.image.IconContainerView
import app.widget.StyledTextView
import com.lanrevan.dabdoob.core.entity.Gift
import com.lanrevan.dabdoob.core.entity.LocalCart
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.IconProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider
import com.lanrevan.dabdoob.core.provider.margin

class QuantityStepper(context: Context) : LinearLayout(context) {
    interface Listener {
        fun onIncrease()

        fun onDecrease()
    }

    private val plusButton: IconContainerView
    private val countView: StyledTextView
    private val minusButton: IconContainerView
    /**
     * Must be set through setCallBack before the first tap, because both click handlers call it
     * without checking.
     */
    private lateinit var callBack: Listener
    /**
     * The displayed count; only setValue writes it, and the click handlers read it to decide the
     * next step.
     */
    private var value = 0
    /**
     * Set to false after a plus tap that leaves the shown count above 1, and to true after a minus
     * tap that leaves it at 1 or below.
     */
    private var isDeleteMode=true
    /**
     * Null means no limit has been set.
     */
    private var limitBuy:Int?=null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        minusButton = IconContainerView(context)
        plusButton = IconContainerView(context)
        countView = StyledTextView(context)

        plusButton.setIcon(IconProvider.plus)
        minusButton.setColor(ColorProvider.accentColor)
        plusButton.setColor(ColorProvider.accentColor)
        val minusParams = ParamsProvider.Linear.get(
            SizeProvider.normalIconSize,
            SizeProvider.normalIconSize
        )
            .gravity(Gravity.CENTER)
        addView(minusButton, minusParams)

        val countParams = ParamsProvider.Linear.get(
            SizeProvider.countViewValueSize,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
            .gravity(Gravity.CENTER)
        val normalMargin = SizeProvider.verySmallPadding
        // The count shows 1 until the first call to setValue.
        countView.setText("1")
        countView.setTextSizePixel(SizeProvider.largeTextSize)
        countView.setBold(true)
        countView.centerText()
        addView(countView, margin(countParams, normalMargin, 0, normalMargin, 0))
        // The inner text view fills the fixed-width count box, so centred text stays centred.
        countView.textView.layoutParams = ParamsProvider.Frame.defaultParams()
        addView(
            plusButton, ParamsProvider.Linear.get(
                SizeProvider.normalIconSize,
                SizeProvider.normalIconSize
            )
                .gravity(Gravity.CENTER)
        )


    }

    fun setCallBack(callBack: Listener) {
        this.callBack = callBack
    }


    fun setOnClick(data: LocalCart) {
        setMinusClick(data)
        setPlusClick(data)
    }

    /**
     * With a limit of 3, setValue(1) shows the delete icon, setValue(2) shows the minus icon, and
     * setValue(3) also dims plus to 0.4.
     */
    fun setValue(v: Int) {
        plusButton.alpha=1f
        if (v < 0) return
        if (v == 1) {
            minusButton.setIcon(IconProvider.delete)
        } else {
            minusButton.setIcon(IconProvider.minus)
        }
        minusButton.setColor(ColorProvider.accentColor)
        // Digits go through toRtlText before display, and the click handlers convert them back
        // with toLatinDigits before parsing.
        countView.textView.text = (AppUtils.toRtlText(v.toString()))
        value = v
        if(limitBuy!=null&&value>=limitBuy!!){
            plusButton.alpha=0.4f
        }
    }

    /**
     * With a limit set, a tap below the limit adds one, and a tap at or above it shows the limit
     * message. The flag is local to this call, so each setOnClick gives the new listener its own
     * throttle.
     */
    private fun setPlusClick(data: LocalCart) {
        // Taps are ignored for 300 ms after each handled tap
        var isClick = true
        plusButton.setOnClickListener {

            if (isClick){
                if(limitBuy!=null) {
                    if (value < limitBuy!!) {
                        increment(data)
                    }else{
                        showMaxError()
                    }
                }
                isClick=false
                Looper.myLooper()?.let { Handler(it).postDelayed({ isClick = true }, 300) }
            }
            // Reads the count back from the screen rather than from value, converting localized
            // digits first.
            val count=AppUtils.toLatinDigits(countView.textView.text.toString()).toInt()
            if (count > 1)
                isDeleteMode=false
        }
    }

    private var displayingMaxError = false
    /**
     * Dims plus to show that the limit has been reached.
     */
    private fun showMaxError() {
        plusButton.alpha = 0.4f
        // The limit message is shown at most once every 5 seconds
        if (!displayingMaxError) {
            displayingMaxError = true
            Dialogs.show(context, StringProvider.maximumAddToCartError, this)
            Looper.myLooper()?.let { Handler(it).postDelayed({ displayingMaxError = false }, 5000) }
        }
    }

    /**
     * For each added unit, the entry's gift list gains one empty placeholder, so it grows in step
     * with the count; the listener is then notified through onDecrease.
     */
    private fun increment(data: LocalCart) {
        setValue(value + 1)
        data.count = data.count + 1
        data.gift?.add(Gift(null, null, null))
        callBack.onDecrease()
        if(limitBuy!=null&&value>=limitBuy!!){
            plusButton.alpha=0.4f
        }
    }

    private fun setMinusClick(data: LocalCart) {
        // Taps are ignored for 300 ms after each handled tap
        var isClick = true
        minusButton.setOnClickListener {

            if (isClick) {
                // At 1 the count is not lowered, and the tap only notifies the listener. From 3, a
                // tap shows 2, sets the entry count to 2, and removes the last gift.
                if (value != 1) {
                    setValue(value - 1)
                    data.count = data.count - 1
                    data.gift?.removeLast()
                }
                // Dropping below the limit makes plus fully opaque again.
                if(limitBuy!=null&&value<limitBuy!!){
                    plusButton.alpha=1f
                }
                callBack.onIncrease()
                isClick = false
                Looper.myLooper()?.let { Handler(it).postDelayed({ isClick = true }, 300) }

            }
            val count = AppUtils.toLatinDigits(countView.textView.text.toString()).toInt()
            if (count <= 1) isDeleteMode = true
        }


    }

    /**
     * Read by setValue and by both click paths; it stays set until another call replaces it.
     */
    fun setLimitBuy(limitBuy: Int) {
        this.limitBuy=limitBuy
    }

    /**
     * Lets the owner override the delete-mode flag that the click handlers otherwise keep up to
     * date.
     */
    fun setDeleteMode(deleteMode: Boolean) {
        this.isDeleteMode=deleteMode
    }

    fun isDeleteMode(): Boolean {
        return isDeleteMode
    }
}
