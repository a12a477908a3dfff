/*
 * Shows one gift-wrapping option as a vertical cell: an image inside a RelativeLayout frame, with
 * a price caption below it. setup fills the image and caption from a Wrapping. setSelectedState
 * and setUnSelected switch the frame's background colour, the caption colour and the image
 * animation between an accent look and a plain gray look, and callers decide when each one runs.
 */
package checkout.items

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.RelativeLayout
import anim.ViewAnimations
import app.common.AppUtils
import app.format.PriceFormatter
import app.image.RoundShapeView
import db.LanguageManager
import app.media.loadMediaPreDraw as loadMedia
import app.widget.TitleTextView
import com.lanrevan.dabdoob.core.entity.Wrapping
import com.lanrevan.dabdoob.core.preferences.Preferences
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider

class WrappingCell(context: Context) : LinearLayout(context) {
    private val image: RoundShapeView
    val title: TitleTextView
    /**
     * The frame carries the selection outline as its background. The verySmallPadding margin
     * around the image leaves a band where that background shows.
     */
    var frameLayout: RelativeLayout


    init {
        orientation = VERTICAL
        frameLayout = RelativeLayout(context)

        image = RoundShapeView(context)


        frameLayout.addView(
            image,
            ParamsProvider.Relative.defaultParams().margins(SizeProvider.verySmallPadding)
        )

        addView(frameLayout, ParamsProvider.Linear.defaultParams())

        title = TitleTextView(context)

        addView(
            title,
            ParamsProvider.Linear.wrapContent().gravity(Gravity.CENTER)
                .margins(0, SizeProvider.smallPadding, 0, 0)
        )
        title.setTextColor(ColorProvider.grayTextColor)
        title.setTextSizePixel(SizeProvider.mediumTextSize)
    }

    fun setSelectedState() {
        // Both state methods build the frame drawable with the same radius, flag and 4dp value,
        // differing only in colour: accent here, transparent in setUnSelected.
        ViewAnimations.squeezeOut(image)

        frameLayout.background = AppUtils.createRoundedDrawable(
            ColorProvider.accentColor, SizeProvider.selectImageRadius.toInt(),
            true, SizeProvider.dpToPx(4)
        )
        title.setTextColor(ColorProvider.accentColor)
    }

    fun setUnSelected(animate: Boolean) {
        // Without animation, the image scale is set straight back to 1, so no leftover scale from
        // an earlier animation remains.
        if (animate) ViewAnimations.settleIn(image) else {
            image.scaleX = 1f
            image.scaleY = 1f
        }
        frameLayout.background = AppUtils.createRoundedDrawable(
            ColorProvider.transparent,
            SizeProvider.selectImageRadius.toInt(), true, SizeProvider.dpToPx(4)
        )
        title.setTextColor(ColorProvider.grayTextColor)
    }

    fun setup(wrapping: Wrapping) {
        wrapping.media?.let { image.loadMedia(it) }

        // Only the exact string "0" shows the free label. A value such as "0.0" takes the else
        // branch and is formatted as a price.
        if (wrapping.price.price == "0") {
            val wrappingPrice = StringProvider.free
            title.setText(wrappingPrice)
        } else {
            // A null price falls back to "0.0" before formatting.
            val wrappingPrice = wrapping.price.price?:"0.0"
            // In right-to-left languages the formatted number comes first and the currency after
            // it. Otherwise the order is reversed, for example currency, a space, then the
            // formatted price.
            val prefix: String = if (LanguageManager.getCurrentLang().rtl) {
                PriceFormatter.formatPriceText(wrappingPrice) + " " + Preferences.getInstance()?.country?.currency
            } else {
                Preferences.getInstance()?.country?.currency + " " + PriceFormatter.formatPriceText(wrappingPrice)
            }

            title.setText(prefix)
        }
    }


}
