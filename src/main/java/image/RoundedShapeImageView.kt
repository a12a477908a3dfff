/*
 * Provides an image view whose four corners share one rounded radius, starting at
 * SizeProvider.radius and changeable through setShape.
 */
package image

import android.content.Context
import android.view.View
import com.google.android.material.imageview.ShapeableImageView
import com.lanrevan.dabdoob.core.provider.SizeProvider

class RoundedShapeImageView
@kotlin.jvm.JvmOverloads
constructor(context: Context) : ShapeableImageView(context) {
    init {
        id = View.generateViewId()
        shapeAppearanceModel =
            shapeAppearanceModel.toBuilder().setAllCornerSizes(SizeProvider.radius.toFloat())
                .build()
    }

    // The view rebuilds from the current shape model, so only the corner sizes change; the radius
    // is an absolute pixel value.
    fun setShape(radius: Int) {
        shapeAppearanceModel =
            shapeAppearanceModel.toBuilder().setAllCornerSizes(radius.toFloat())
                .build()
    }
}
