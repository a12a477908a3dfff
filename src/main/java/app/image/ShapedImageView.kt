package app.image

import android.content.Context
import com.google.android.material.imageview.ShapeableImageView

/**
 * An image view whose outline follows its shapeAppearanceModel (e.g. rounded corners).
 */
open class ShapedImageView(context: Context) : ShapeableImageView(context)
