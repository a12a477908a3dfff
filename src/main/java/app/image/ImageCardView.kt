/*
 * Wraps a rounded-corner ShapeableImageView that fills the frame minus a two-unit inset. setupView
 * loads a Media into it through loadMediaOnPreDraw. The open class and public imageView let
 * subclasses restyle or pad the image.
 */
package app.image

import android.content.Context
import android.widget.FrameLayout

import com.lanrevan.dabdoob.core.entity.Media
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider

import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.CornerFamily

import app.media.loadMediaOnPreDraw

open class ImageCardView(context: Context) : FrameLayout(context) {

    var imageView: ShapeableImageView =  ShapeableImageView(context)

    init {
        elevation = 0f
        imageView.apply {
            shapeAppearanceModel = shapeAppearanceModel.toBuilder()
                .setAllCorners(CornerFamily.ROUNDED, SizeProvider.selectImageRadius)
                .build()

        }
         addView(
            imageView, ParamsProvider.Frame.fullScreen()
                .margins(SizeProvider.oneUnit * 2)
        )

    }

    fun setupView(it: Media) {
        imageView.loadMediaOnPreDraw(media = it)
    }
}
