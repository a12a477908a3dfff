/*
 * A text span that sets the paint's typeface to the app's bold font for both drawing and
 * measuring.
 */
package app.widget

import android.text.TextPaint
import android.text.style.MetricAffectingSpan
import com.lanrevan.dabdoob.core.provider.TypeFaceProvider

/**
 * Draws the spanned text in the app's bold typeface.
 */
class BoldTypefaceSpan : MetricAffectingSpan() {

    override fun updateDrawState(paint: TextPaint) {
        paint.typeface = TypeFaceProvider.instance?.bold
    }

    /**
     * Measuring with the same typeface keeps text widths matched to the drawn bold glyphs.
     */
    override fun updateMeasureState(paint: TextPaint) {
        paint.typeface = TypeFaceProvider.instance?.bold
    }
}
