package app.widget

import android.text.TextPaint
import android.text.style.MetricAffectingSpan
import com.lanrevan.dabdoob.core.provider.TypeFaceProvider

/**
 * Draws the spanned text in the app's bold typeface; with no typeface loaded the text keeps its
 * own.
 */
class BoldTypefaceSpan : MetricAffectingSpan() {
    override fun updateDrawState(paint: TextPaint) {
        applyBold(paint)
    }

    override fun updateMeasureState(paint: TextPaint) {
        applyBold(paint)
    }

    private fun applyBold(paint: TextPaint) {
        TypeFaceProvider.instance?.bold?.let { paint.typeface = it }
    }
}
