/*
 * Stand-in for DrawableBuilder of the DrawableToolbox library (top.defaults:drawabletoolbox).
 * Maven Central does not serve that library, so this small class takes its place with the same
 * package, class and member names, and only the members that the app calls. It builds a real
 * GradientDrawable: a rectangle (or an oval) with a solid fill, an optional stroke and rounded
 * corners. A radius larger than half the shape's side (the app passes Int.MAX_VALUE for a pill) is
 * clamped by GradientDrawable when it draws.
 */
package top.defaults.drawabletoolbox

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable

class DrawableBuilder {

    private var shape = GradientDrawable.RECTANGLE
    private var solidColor = Color.TRANSPARENT
    private var strokeWidth = 0
    private var strokeColor = Color.TRANSPARENT
    private var cornerRadius = 0

    /** Per-corner radii in pixels; null = all corners take [cornerRadius]. */
    private var topLeftRadius: Int? = null
    private var topRightRadius: Int? = null
    private var bottomRightRadius: Int? = null
    private var bottomLeftRadius: Int? = null

    fun oval(): DrawableBuilder = apply { shape = GradientDrawable.OVAL }

    fun solidColor(color: Int): DrawableBuilder = apply { solidColor = color }

    fun strokeWidth(width: Int): DrawableBuilder = apply { strokeWidth = width }

    fun strokeColor(color: Int): DrawableBuilder = apply { strokeColor = color }

    /** The same radius on every corner; clears radii set per corner before. */
    fun cornerRadius(radius: Int): DrawableBuilder = apply {
        cornerRadius = radius
        topLeftRadius = null
        topRightRadius = null
        bottomRightRadius = null
        bottomLeftRadius = null
    }

    /** Radii clockwise from the top-left corner. */
    fun cornerRadii(
        topLeftRadius: Int,
        topRightRadius: Int,
        bottomRightRadius: Int,
        bottomLeftRadius: Int
    ): DrawableBuilder = apply {
        this.topLeftRadius = topLeftRadius
        this.topRightRadius = topRightRadius
        this.bottomRightRadius = bottomRightRadius
        this.bottomLeftRadius = bottomLeftRadius
    }

    fun topLeftRadius(radius: Int): DrawableBuilder = apply { topLeftRadius = radius }

    fun topRightRadius(radius: Int): DrawableBuilder = apply { topRightRadius = radius }

    fun build(): Drawable {
        val drawable = GradientDrawable()
        drawable.shape = shape
        drawable.setColor(solidColor)
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, strokeColor)
        }
        if (shape == GradientDrawable.RECTANGLE) {
            if (topLeftRadius == null && topRightRadius == null && bottomRightRadius == null && bottomLeftRadius == null) {
                drawable.cornerRadius = cornerRadius.toFloat()
            } else {
                val tl = (topLeftRadius ?: cornerRadius).toFloat()
                val tr = (topRightRadius ?: cornerRadius).toFloat()
                val br = (bottomRightRadius ?: cornerRadius).toFloat()
                val bl = (bottomLeftRadius ?: cornerRadius).toFloat()
                drawable.cornerRadii = floatArrayOf(tl, tl, tr, tr, br, br, bl, bl)
            }
        }
        return drawable
    }
}
