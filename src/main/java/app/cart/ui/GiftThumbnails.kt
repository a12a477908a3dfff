/*
 * Shows up to two gift-wrapping images side by side, then a "+N" box counting the rest. The
 * constructor creates three fixed 40dp views with rounded corners and hides the second image and
 * the counter. setup then fills and reveals them from a list of gifts, looking only at entries
 * whose wrapping is set.
 */
package app.cart.ui

import android.content.Context
import android.widget.ImageView
import android.widget.LinearLayout
import app.common.AppUtils
import app.media.loadMediaOnPreDraw
import app.widget.TitleTextView
import com.lanrevan.dabdoob.core.entity.Gift
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider
import app.image.ShapedImageView

class GiftThumbnails(context: Context) : LinearLayout(context) {

    private val countLabel = TitleTextView(context)
    private val firstImage = ShapedImageView(context)
    private val secondImage = ShapedImageView(context)

    init {
        countLabel.setTextSizePixel(SizeProvider.normalTextSize)
        countLabel.setTextColor(ColorProvider.blackTextColor)
        countLabel.centerText()
        // Both images get all four corners rounded to SizeProvider.radius through their shape
        // model.
        firstImage.shapeAppearanceModel = firstImage.shapeAppearanceModel.toBuilder().setAllCornerSizes(SizeProvider.radius.toFloat()).build()
        secondImage.shapeAppearanceModel = secondImage.shapeAppearanceModel.toBuilder().setAllCornerSizes(SizeProvider.radius.toFloat()).build()
        countLabel.background = AppUtils.createRoundedDrawable(ColorProvider.grayBox,SizeProvider.radius,false)
        orientation = HORIZONTAL
        addView(firstImage, ParamsProvider.Linear.get(SizeProvider.dpToPx(40), SizeProvider.dpToPx(40)).margins(0,0, SizeProvider.generalMargin,0))
        addView(secondImage, ParamsProvider.Linear.get(SizeProvider.dpToPx(40), SizeProvider.dpToPx(40)).margins(0,0, SizeProvider.generalMargin,0))
        addView(countLabel, ParamsProvider.Linear.get(SizeProvider.dpToPx(40), SizeProvider.dpToPx(40)))
        // The counter and second image stay hidden until setup finds enough wrapped gifts.
        countLabel.visibility = GONE
        secondImage.visibility = GONE
    }

    fun setup(wrappingList: List<Gift?>?) {
        // Null or empty input returns before any view is touched, so whatever an earlier call
        // showed stays.
        if (wrappingList.isNullOrEmpty()) return
        // Null entries and gifts without wrapping are dropped before counting, so the indexes
        // below refer to wrapped gifts only.
        val wrapping = wrappingList.filter { it?.wrapping != null }
        if (wrapping.isNotEmpty()) {
            wrapping.getOrNull(0)?.wrapping?.media?.let {
                firstImage.loadMediaOnPreDraw(it)
            }
            // The scale type is set only when at least one wrapped gift exists; the first image is
            // never hidden.
            firstImage.scaleType = ImageView.ScaleType.CENTER_CROP
        }
        // The second image appears only with two or more wrapped gifts and is hidden again
        // otherwise.
        if (wrapping.size > 1) {
            if (wrapping.getOrNull(1)?.wrapping != null) {
                wrapping.getOrNull(1)?.wrapping?.media?.let {
                    secondImage.loadMediaOnPreDraw(it)
                }
                secondImage.visibility = VISIBLE
            }
        } else {
            secondImage.visibility = GONE
        }
        // Gifts beyond the two images are counted, for example 5 wrapped gifts show two images
        // plus "+3".
        if (wrapping.size > 2) {
            val size = wrapping.size.minus(2)
            countLabel.text = StringProvider.plusSign + size
            countLabel.visibility = VISIBLE
        } else {
            countLabel.visibility = GONE
        }
    }
}
