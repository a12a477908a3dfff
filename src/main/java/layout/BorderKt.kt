package layout

import android.graphics.drawable.GradientDrawable
import android.view.View

/**
 * Gives the view a transparent background with a rounded border.
 */
fun View.setBorder(cornerRadius: Int, strokeWidth: Int, strokeColor: Int) {
    background = GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
        this.cornerRadius = cornerRadius.toFloat()
        setStroke(strokeWidth, strokeColor)
    }
}
