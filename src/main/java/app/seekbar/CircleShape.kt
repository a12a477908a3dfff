package app.seekbar

/**
 * A thumb of RangeSlider: a circle of fixed radius whose centre moves along x only, in pixels.
 */
class CircleShape(private var cx: Int, private val cy: Int, private val r: Int) {
    fun centerX(): Int = cx
    fun centerY(): Int = cy
    fun radius(): Int = r
    fun setCenterX(x: Int) {
        cx = x
    }
}
