/*
 * Image transformation that turns a bitmap into another, identified by a key.
 */
package transform

import android.graphics.Bitmap
import coil.size.Size

interface Transformation {
    suspend fun transform(input: Bitmap, size: Size): Bitmap
    fun key(): String
}
