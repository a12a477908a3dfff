/*
 * Rounds all corners of an image view to radius, and derives its height from the measured width.
 */
package app.image

import android.annotation.SuppressLint
import android.content.Context

import com.lanrevan.dabdoob.core.provider.SizeProvider

import com.google.android.material.imageview.ShapeableImageView

@SuppressLint("ViewConstructor")
class GiftCardImageView(context: Context, var radius: Float = SizeProvider.selectImageRadius) : ShapeableImageView(context) {
    init {
        // radius is read only here, so assigning it later does not reshape the view.
        val builder = (shapeAppearanceModel.toBuilder())
            .setAllCornerSizes(radius)
            .build()

        shapeAppearanceModel = builder
        id = generateViewId()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The height spec is ignored. For example, width 400 with a factor of 0.6 measures
        // 400×240.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (MeasureSpec.getSize(widthMeasureSpec) * SizeProvider.giftCardPresentSize).toInt())
    }
}
