/*
 * Draws one SKU variant as a chip with a bordered background, holding a round image and the SKU
 * name. The chip does nothing on click until setup installs its listener. On click it first hands
 * its SkuItem to the callback given at construction and only then paints its own selected border.
 * Because of that order, a callback that resets every chip to the default border, as
 * SkuVariantsView does, still leaves the clicked chip highlighted. The two background methods are
 * public so a parent can switch a chip's selection state.
 */
package app.checkout2

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import app.callback.SingleArgAction
import app.common.AppUtils
import app.media.loadCircleImage
import app.widget.TitleTextView
import com.lanrevan.dabdoob.core.entity.SkuItem
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider

@SuppressLint("ViewConstructor")
class SkuVariantChipView(
    context: Context,
    private val onClickCheck: SingleArgAction<SkuItem>
) :
    FrameLayout(context) {

    val linear = LinearLayout(context)
    val imageView = ImageView(context)
    val title = TitleTextView(context)

    init {
        linear.orientation = LinearLayout.HORIZONTAL
        linear.addView(
            imageView,
            ParamsProvider.Linear.get(
                SizeProvider.variantChipImageSize,
                SizeProvider.variantChipImageSize
            ).margins(
                SizeProvider.normalPadding, SizeProvider.smallPadding, SizeProvider.smallPadding, SizeProvider.normalPadding
            )
        )
        linear.addView(
            title,
            ParamsProvider.Linear.wrapContent().margins(
                SizeProvider.smallPadding,
                SizeProvider.smallPadding,
                SizeProvider.normalPadding,
                SizeProvider.smallPadding
            ).gravity(Gravity.CENTER)
        )


        title.setTextSizePixel(SizeProvider.mediumTextSize)
        title.setTextColor(ColorProvider.grayVariantTextColor)
        // Every chip starts in the unselected look.
        applyDefaultBackground()

        addView(linear, ParamsProvider.Frame.wrapContent())
    }

    private fun dispatchClick(
        chip: SkuVariantChipView,
        sku: SkuItem,
        view: View,
    ) {
        // This must run before applySelectedBackground, or a callback that resets all chips would
        // erase this chip's highlight.
        chip.onClickCheck.accept(sku)
        chip.applySelectedBackground()
    }

    /**
     * The selected and default looks differ only in border color, accent versus gray. The fill
     * stays transparent and the border width stays two units.
     */
    fun applySelectedBackground() {
        background = AppUtils.createRoundedBorderDrawable(
            color = ColorProvider.transparent,
            borderColor = ColorProvider.accentColor,
            radius = Int.MAX_VALUE,
            borderSize = SizeProvider.oneUnit * 2
        )
    }
    fun applyDefaultBackground() {
        background = AppUtils.createRoundedBorderDrawable(
            color = ColorProvider.transparent,
            borderColor = ColorProvider.grayBorder,
            radius = Int.MAX_VALUE,
            borderSize = SizeProvider.oneUnit * 2
        )
    }

    fun setup(sku: SkuItem) {
        // No media or a null url leaves the image empty.
        sku.media.firstOrNull()?.url?.let {
            imageView.loadCircleImage(it)
        }
        title.text = sku.name
        this.setOnClickListener { dispatchClick(this, sku, it) }
    }
}
