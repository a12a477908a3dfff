/*
 * Lists a product's SKU variants as a wrapping group of SkuVariantChipView chips, under a title
 * that starts hidden and empty. setVariants creates one chip per SkuItem, records it in
 * variantList and marks which chip starts selected. Each chip's callback resets the border on
 * every chip in variantList and then forwards the SKU to act1. The chip itself then re-applies its
 * selected border, so after a click only the clicked chip is highlighted.
 */
package app.checkout2

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import app.callback.SingleArgAction
import app.widget.TitleTextView
import com.google.android.material.chip.ChipGroup
import com.lanrevan.dabdoob.core.entity.SkuItem
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider

@SuppressLint("ViewConstructor")
class SkuVariantsView(
    context: Context,
    val act1: SingleArgAction<SkuItem>
) : LinearLayout(context) {

    private lateinit var title: TitleTextView
    private lateinit var chipViewGroup: ChipGroup
    /**
     * setVariants clears neither this list nor the chip group, so a second call adds another set
     * of chips after the first. Resets then cover both sets.
     */
    val variantList: ArrayList<SkuVariantChipView> = arrayListOf()

    init {
        setupViews()
    }

    private fun setupViews() {
        orientation = VERTICAL
        background = null

        // Title
        title = TitleTextView(context)
        title.visibility = GONE
        title.text = ""
        title.setBold(true)
        title.setTextSizePixel(SizeProvider.mediumTextSize)
        title.setTextColor(ColorProvider.defaultTextColor)
        title.gravity = Gravity.START
        this.addView(title, ParamsProvider.Linear.defaultParams().margins(SizeProvider.generalMargin))

        // Chip Group
        chipViewGroup = ChipGroup(context)
        chipViewGroup.chipSpacingVertical = SizeProvider.smallPadding
        chipViewGroup.chipSpacingHorizontal = SizeProvider.smallPadding
        this.addView(chipViewGroup, ParamsProvider.Linear.defaultParams())
    }

    fun setVariants(list: List<SkuItem>, defaultSku: String) {
        list.forEachIndexed { index, sku ->
            val chipView = SkuVariantChipView(context, object : SingleArgAction<SkuItem> {
                override fun accept(clickedSku: SkuItem) {
                    // The reset runs before the chip highlights itself, as
                    // SkuVariantChipView.dispatchClick orders it.
                    variantList.forEach { it.applyDefaultBackground() }
                    act1.accept(clickedSku)
                }
            })
            variantList.add(chipView)
            chipView.setup(sku)

            // With three SKUs and defaultSku "0", only index 0 is highlighted. With defaultSku
            // "42", only the chip whose id equals "42" is highlighted. If no id matches, no chip
            // starts selected.
            if (defaultSku != "0") {
                if (sku.id == defaultSku) {
                    chipView.applySelectedBackground()
                }
            } else if (index == 0) { // select first by default
                chipView.applySelectedBackground()
            }
            chipViewGroup.addView(
                chipView,
                ChipGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            )
        }
    }
}
