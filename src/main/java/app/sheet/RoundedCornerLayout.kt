/*
 * A FrameLayout that clips everything its children draw to a rounded rectangle with separate radii
 * for each corner. onSizeChanged rebuilds clipPath whenever the view is resized, and dispatchDraw
 * applies that path around child drawing only. The view's own background is drawn outside this
 * clip.
 */
package app.sheet

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.widget.FrameLayout

@SuppressLint("ViewConstructor")
open class RoundedCornerLayout(
    context: Context,
    private var mRadiiTL: Float,
    private var mRadiiTR: Float,
    private var mRadiiBR: Float,
    private var mRadiiBL: Float
) : FrameLayout(context) {

    /**
     * When this holds a value, it replaces the four per-corner radii with one radius for all
     * corners.
     */
    private var uniformRadius: Float? = null
    private val clipPath = Path()

    override fun dispatchDraw(canvas: Canvas) {
        // The save count is kept so that restoreToCount removes exactly this clip and nothing
        // pushed by the caller.
        val save = canvas.save()

        canvas.clipPath(clipPath)
        super.dispatchDraw(canvas)

        canvas.restoreToCount(save) // remove clip after drawing
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // The rectangle covers the whole view, from (0, 0) to (w, h).
        val rect = RectF()
        clipPath.reset()
        rect.set(0f, 0f, w.toFloat(), h.toFloat())
        if (uniformRadius != null) {
            clipPath.addRoundRect(rect, uniformRadius!!, uniformRadius!!, Path.Direction.CW)
        } else {
            // The array holds x and y radius pairs in clockwise order, starting at top-left. Equal
            // x and y values give circular corners; for example, (r, r, 0, 0) rounds only the top.
            clipPath.addRoundRect(
                rect, floatArrayOf(
                    mRadiiTL, mRadiiTL,
                    mRadiiTR, mRadiiTR,
                    mRadiiBR, mRadiiBR,
                    mRadiiBL, mRadiiBL
                ), Path.Direction.CW
            )
        }
        clipPath.close()

    }
}
