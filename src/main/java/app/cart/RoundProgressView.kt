/*
 * Draws a pill-shaped horizontal progress bar: a light gray track across the full width, with an
 * accent-colored fill whose length is progress times the width. Setting progress triggers a
 * redraw. The current language's RTL flag decides which edge the fill grows from.
 */
package app.cart

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View

import com.lanrevan.dabdoob.core.provider.ColorProvider

import db.LanguageManager

class RoundProgressView(context: Context) : View(context) {

    /**
     * Expected to be between 0 and 1 but not clamped. For example, 0.7 on a 200px-wide canvas
     * fills 140px.
     */
    var progress: Float = 0f
        set(value) {
            field = value
            invalidate()
        }

    private val trackColor = Paint().apply {
        color = Color.LTGRAY
        isAntiAlias = true
    }

    private val progressBarColor = Paint().apply {
        color = ColorProvider.accentColor
        isAntiAlias = true
    }

    override fun onDraw(canvas: Canvas) {
        val totalWidth = canvas.width.toFloat()
        val totalHeight = canvas.height.toFloat()
        // Half the height as the corner radius makes both ends fully round.
        val cornerRadius = totalHeight / 2

        // Draw the full-width track
        canvas.drawRoundRect(0f, 0f, totalWidth, totalHeight, cornerRadius, cornerRadius, trackColor)

        // Draw the progress, anchored to the right edge for RTL languages
        val isRtl = LanguageManager.getCurrentLang().rtl
        if (!isRtl)
            canvas.drawRoundRect(0f, 0f, totalWidth * progress, totalHeight, cornerRadius, cornerRadius, progressBarColor)
        else
            canvas.drawRoundRect(totalWidth * (1f - progress), 0f, totalWidth, totalHeight, cornerRadius, cornerRadius, progressBarColor)

    }


}
