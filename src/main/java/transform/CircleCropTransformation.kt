/*
 * Crops a bitmap to a circle of the shorter side's diameter, centred on the input.
 */
package transform

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import coil.size.Size
import kotlin.math.min

class CircleCropTransformation :
    Transformation {
    private val className: String = CircleCropTransformation::class.java.name
    override suspend fun transform(
        input: Bitmap,
        size: Size,
    ): Bitmap {

        val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        val minSize = min(input.width, input.height)
        val r = minSize / 2f
        // The output is square, and ARGB_8888 is used when the input has no config.
        val outputBitmap = Bitmap.createBitmap(minSize, minSize, input.config ?: Bitmap.Config.ARGB_8888)
        val canvas = Canvas(outputBitmap)
        canvas.drawCircle(r, r, r, paint)

        // Keep only the bitmap pixels that fall inside the circle
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        // Centres the input: a 200×100 bitmap gives minSize 100 and r 50, so it is drawn at (-50,
        // 0), keeping its middle 100 columns.
        canvas.drawBitmap(input, r  - (input.width / 2f), r - (input.height / 2f), paint)
        return outputBitmap
    }

    override fun key(): String {
        return className
    }

    /**
     * All instances are equal and share one hash, matching their single shared key.
     */
    override fun equals(other: Any?): Boolean {
        return other is CircleCropTransformation
    }

    override fun hashCode(): Int {
        return CircleCropTransformation::class.java.hashCode()
    }
}
