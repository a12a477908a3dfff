/*
 * A TextView with semi-bold black styling, generaTextSize, line spacing tied to the text size, and
 * a strike-through toggle. When tryEnglish is true, every setText path, including assignments to
 * text, goes through the overridden setText and has its digits converted by
 * AppUtils.toLatinDigits.
 */
package app.widget

import android.content.Context
import android.graphics.Paint
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import app.common.AppUtils
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.TypeFaceProvider

open class TitleTextView(context: Context, private val tryEnglish: Boolean = true) :
    AppCompatTextView(context) {
    private var defaultPaintFlags: Int = 0

    fun setPadding(padding: Int) {
        setPadding(padding, padding, padding, padding)
    }

    init {
        applyLineSpacing()
        setTextSizePixel(SizeProvider.generaTextSize)
        id = generateViewId()
        typeface = TypeFaceProvider.instance?.semiBold
        setTextColor(ColorProvider.blackTextColor)
        defaultPaintFlags = paintFlags
    }

    private fun applyLineSpacing() {
        // Lines are 1.7 times the text size, so 30px text gives 51px lines; setTextSizePixel
        // reruns this so the spacing follows any size change.
        setLineSpacing((1.7 * textSize).toFloat(), 0f)
    }

    fun centerText() {
        gravity = Gravity.CENTER
    }

    fun setStrikeThrough(lineOver: Boolean) {
        // Turning strike-through off restores the flags captured in init, which also drops any
        // other paint flags added since then.
        paintFlags = if (lineOver) defaultPaintFlags or Paint.STRIKE_THRU_TEXT_FLAG else defaultPaintFlags
    }

    fun ellipsizeToSingleLine() {
        ellipsize = TextUtils.TruncateAt.END
        setSingleLine()
        maxLines = 1
    }

    fun ellipsizeToOneLine() {
        ellipsize = TextUtils.TruncateAt.END
        setSingleLine()
        maxLines = 1
    }

    fun setSemiBoldTypeface() {
        setTypeface(TypeFaceProvider.instance?.semiBold)
    }

    fun setBold(bold: Boolean) {
        // Passing false returns to the semi-bold face set in init.
        typeface = if (bold) TypeFaceProvider.instance?.bold else TypeFaceProvider.instance?.semiBold
    }

    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        // A null text is passed through unchanged.
        super.setText(if (tryEnglish && text != null) AppUtils.toLatinDigits(text.toString()) else text, type)
    }

    fun setTextSizePixel(dp: Int) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, dp.toFloat())
        applyLineSpacing()
    }
}
