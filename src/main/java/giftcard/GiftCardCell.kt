/*
 * Framed image tile for a gift card: a rounded frame with a gray border holds one image view, and
 * setup fills it from a Media item using center-crop scaling.
 */
package giftcard

import android.content.Context
import android.widget.FrameLayout
import android.widget.ImageView
import app.image.GiftCardImageView
import app.media.loadMediaOnPreDraw
import com.lanrevan.dabdoob.core.entity.Media
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import top.defaults.drawabletoolbox.DrawableBuilder

class GiftCardCell(context: Context): FrameLayout(context) {
    var imageView = GiftCardImageView(context)


    init {
        this.background = DrawableBuilder()
                .strokeColor(ColorProvider.grayBorder)
                .strokeWidth(SizeProvider.dpToPx(2))
                .cornerRadius(SizeProvider.selectImageRadius.toInt())
                .build()


        // The margin equals the 2dp stroke width, so the image sits inside the border instead of
        // painting over it.
        addView(imageView, ParamsProvider.Frame.defaultParams().margins(SizeProvider.dpToPx(2)))

    }

    fun setup(image: Media){

        imageView.loadMediaOnPreDraw(image,false,true)

        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
    }
}
