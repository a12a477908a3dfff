package kf

import android.graphics.drawable.GradientDrawable
import android.view.View

/**
 * Sets a rounded, filled background with an optional stroke on a view.
 */
object ViewBackgrounds {

    fun applyBackground(view: View, radius: Int, color: Int, strokeWidth: Int, strokeColor: Int) {
        view.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = radius.toFloat()
            setColor(color)
            if (strokeWidth > 0) {
                setStroke(strokeWidth, strokeColor)
            }
        }
    }
}
