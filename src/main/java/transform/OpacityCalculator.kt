/*
 * Works out a PixelOpacity for what has been drawn on a Canvas.
 */
package transform

import android.graphics.Canvas
import coil.transform.PixelOpacity

interface OpacityCalculator {
    fun calculateOpacity(canvas: Canvas): PixelOpacity
}
