package background

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import app.common.AppUtils

/**
 * Backgrounds shared by several views.
 */
object BackgroundFactory {

    /** The sheet background the app's bottom sheets share. */
    fun createBottomSheetBackground(): Drawable = AppUtils.createBottomSheetBackground()

    /** A filled circle of [size] behind an icon, or a rounded square when [square] is set. */
    fun createIconBackground(color: Int, size: Int, square: Boolean): Drawable {
        return GradientDrawable().apply {
            setColor(color)
            setSize(size, size)
            if (square) {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = size / 4f
            } else {
                shape = GradientDrawable.OVAL
            }
        }
    }
}
