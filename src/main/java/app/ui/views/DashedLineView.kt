/*
 * Draws a dashed line across the full width of the view.
 */
package app.ui.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.view.View
import com.lanrevan.dabdoob.core.provider.SizeProvider

class DashedLineView(context: Context) : View(context) {

    /**
     * Dash and gap are both 7dp in pixels, so the pattern repeats every 14dp.
     */
    private val dashSize = SizeProvider.dpToPx(7).toFloat()

    val paint = Paint().apply {
        color = Color.parseColor("#DADADA")
        pathEffect = DashPathEffect(floatArrayOf(dashSize, dashSize), 0f)
    }

    override fun onDraw(canvas: Canvas) {
        if (canvas == null) return

        // The line runs through the vertical centre, so a stroke as wide as the view is tall fills
        // it from top to bottom.
        paint.strokeWidth = canvas.height.toFloat()

        canvas.drawLine(
            0f,
            canvas.height.toFloat() / 2,
            canvas.width.toFloat(),
            canvas.height.toFloat() / 2,
            paint
        )
    }

}
