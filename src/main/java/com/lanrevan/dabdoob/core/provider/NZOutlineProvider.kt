/*
 * Gives a view a rounded-rectangle outline taken from its background's bounds, scaled about the
 * centre and moved vertically. getOutline fills one reused Rect, clamps yShift against the
 * unscaled height, shrinks the rect by scaleX and scaleY, then offsets it and applies
 * cornerRadius.
 */
package com.lanrevan.dabdoob.core.provider

import android.graphics.Outline
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewOutlineProvider
import kotlin.math.abs
import kotlin.math.sign

class NZOutlineProvider(val cornerRadius: Float = 0f, scaleX: Float = 1f, scaleY: Float = 1f, yShift: Int = 0) :
    ViewOutlineProvider() {
    var scaleX: Float = 1f
    var scaleY: Float = 1f
    private var yShift: Int = 0
    private val bounds = Rect()

    init {
        this.scaleX = scaleX
        this.scaleY = scaleY
        this.yShift = yShift
    }

    // Limits the vertical shift so the scaled outline stays within the original height.
    private fun clampYShift(cellHeight: Int): Int {
        // Example: height 100 with scaleY 0.8 gives 10, so a yShift of 25 becomes 10 and -25
        // becomes -10.
        val maxYShift = ((cellHeight * (1 - scaleY)) / 2)
        return if (abs(yShift) > maxYShift) (yShift.sign * maxYShift).toInt() else yShift
    }

    // Scales the rect about its centre.
    private fun scaleBounds(rect: Rect, scaleX: Float, scaleY: Float) {
        rect.inset((rect.width() * (1 - scaleX) / 2).toInt(), (rect.height() * (1 - scaleY) / 2).toInt())
    }

    override fun getOutline(v: View?, outline: Outline?) {
        // Get the bounds of the underlying background drawable.
        val background = v?.background
        background?.copyBounds(bounds)

        // The clamp must run before scaleBounds, which changes the height; with no background,
        // bounds keeps its previous contents.
        val clampedYShift = clampYShift(bounds.height())
        // Scale.
        scaleBounds(bounds, scaleX, scaleY)
        // Shift.
        bounds.offset(0, clampedYShift)

        GradientDrawable().setColor(ColorProvider.accentColor)
        outline?.setRoundRect(bounds, cornerRadius)
    }
}
