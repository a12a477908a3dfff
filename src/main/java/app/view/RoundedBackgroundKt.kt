package app.view

import android.view.View
import top.defaults.drawabletoolbox.DrawableBuilder

/**
 * Gives the view a filled rounded background; strokeWidth 0 draws no border.
 */
fun View.setRoundedBackground(radius: Int, color: Int, strokeWidth: Int = 0) {
    background = DrawableBuilder()
        .solidColor(color)
        .strokeWidth(strokeWidth)
        .strokeColor(color)
        .cornerRadius(radius)
        .build()
}
