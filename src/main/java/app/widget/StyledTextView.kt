/*
 * Wraps an AppCompatTextView in a FrameLayout and gives it the shared text styling: semi-bold
 * black text at mediumTextSize, start gravity, and line spacing tied to the text size. Text passed
 * to setText goes through AppUtils.toRtlText first.
 */
package app.widget

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import app.common.AppUtils
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.TypeFaceProvider

class StyledTextView(ctx: Context) : FrameLayout(ctx) {
    var textView: AppCompatTextView
    private var defaultPaintFlags: Int = 0

    init {
        id = generateViewId()
        textView = AppCompatTextView(context)
        textView.gravity = Gravity.START
        textView.setTextColor(ColorProvider.blackTextColor)
        textView.typeface = TypeFaceProvider.instance?.semiBold
        defaultPaintFlags = textView.paintFlags
        // Spacing is computed here and again by setTextSizePixel below, so it follows the
        // current text size.
        applyLineSpacing()
        setTextSizePixel(SizeProvider.mediumTextSize)
        addView(textView, ParamsProvider.Frame.wrapContent().gravity(Gravity.START or Gravity.CENTER_VERTICAL))
    }

    private fun applyLineSpacing() {
        // With a multiplier of 0, the font's own height drops out and the added amount becomes the
        // whole line height: 1.5 times the size, so 40px text gives 60px lines.
        textView.setLineSpacing((1.5 * textView.textSize).toFloat(), 0f)
    }

    fun centerText() {
        textView.gravity = Gravity.CENTER
    }

    fun setSemiBoldTypeface() {
        textView.typeface = TypeFaceProvider.instance?.semiBold
    }

    fun setBold(bold: Boolean) {
        // Passing false selects the regular face rather than semi-bold, so it does not return to
        // the face set in init.
        textView.typeface = if (bold) TypeFaceProvider.instance?.bold else TypeFaceProvider.instance?.regular
    }

    fun setPadding(padding: Int) {
        setPadding(padding, padding, padding, padding)
    }

    fun setText(value: String) {
        // Only this setter converts the text; assigning textView.text directly skips
        // AppUtils.toRtlText.
        textView.text = AppUtils.toRtlText(value)
    }

    fun setTextColor(color: Int) {
        textView.setTextColor(color)
    }

    fun setTextSizePixel(dp: Int) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp.toFloat())
        applyLineSpacing()
    }

}
