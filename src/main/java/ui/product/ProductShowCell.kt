/*
 * Renders a product card with a rounded, gray-bordered background. A 64dp image sits at the start,
 * a price container is pinned to the top end, and a two-line name sits between them.
 * RelativeLayout rules in itemsContainer place the name column relative to the image's id and the
 * price container's id. bindSku chooses a SKU from a Summery, loads that SKU's first media into
 * the image and writes the display name.
 */
package ui.product

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout

import app.image.RoundShapeView
import app.media.loadMediaPreDraw
import app.widget.TitleTextView
import com.lanrevan.dabdoob.core.entity.Summery
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider

import top.defaults.drawabletoolbox.DrawableBuilder

class ProductShowCell(context: Context) : LinearLayout(context) {
    /**
     * A RelativeLayout that positions the image, the price container and the data column relative
     * to one another.
     */
    val itemsContainer = RelativeLayout(context)
    val dataContainerItem = LinearLayout(context)
    val priceContainerItem = LinearLayout(context)
    private val productImage = RoundShapeView(context)
    private val nameText = TitleTextView(context)
    private val priceText = TitleTextView(context)

    init {
        orientation = VERTICAL


        dataContainerItem.orientation = VERTICAL
        priceContainerItem.orientation = HORIZONTAL

        itemsContainer.addView(
            productImage,
            ParamsProvider.Relative(SizeProvider.dpToPx(64) , SizeProvider.dpToPx(64))
                .alignParentStart()
                .centerInParent()
                .margins(
                    SizeProvider.generalMargin,
                    SizeProvider.normalPadding,
                    0,
                    SizeProvider.smallPadding
                )
        )
        // A generated id is needed because the toStartOf rule below refers to this container by
        // id.
        val priceContainer = FrameLayout(context)
        priceContainer.id = View.generateViewId()
        itemsContainer.addView(
            priceContainer,
            ParamsProvider.Relative.wrapContent()
                .alignParentEnd().alignParentTop()
        )
        // The MATCH_PARENT width is bounded by the toEndOf and toStartOf rules, so the column
        // fills only the gap between the image and the price container.
        itemsContainer.addView(
            dataContainerItem,
            ParamsProvider.Relative(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .toEndOf(productImage.id)
                .toStartOf(priceContainer.id)
                .margins(SizeProvider.generalMargin)
        )




        nameText.setTextSizePixel(SizeProvider.mediumTextSize)
        nameText.setTextColor(ColorProvider.blackTextColor)
        // Equal min and max lines fix the name at two lines, so cells keep the same height; longer
        // names end with an ellipsis.
        nameText.minLines = 2
        nameText.maxLines = 2
        nameText.ellipsize = TextUtils.TruncateAt.END

        priceText.setTextSizePixel(SizeProvider.smallTextSize)

        dataContainerItem.addView(
            nameText,
            ParamsProvider.Linear.defaultParams()
        )
        dataContainerItem.addView(
            priceContainerItem,
            ParamsProvider.Linear.defaultParams()
        )

        addView(itemsContainer, ParamsProvider.Linear.defaultParams().gravity(Gravity.CENTER))
        // The background is a 2dp gray stroke with selectImageRadius corners.
        background =
            DrawableBuilder().strokeWidth(SizeProvider.dpToPx(2)).strokeColor(ColorProvider.grayBorder).cornerRadius(SizeProvider.selectImageRadius.toInt())
                .build()
    }

    fun bindSku(value: Summery?, skuId: String?) {
        // Falls back to the product's default SKU when the requested one is not found
        val sku = value?.skus?.firstOrNull { it.id == skuId } ?: value?.skus?.firstOrNull { it.id == value.defaultSkuId }

        // Only the first media item is used. If there is none, productImage is left as it was.
        sku?.media?.firstOrNull()?.let {
            productImage.loadMediaPreDraw(it)
        }
        // A SKU named like its product, or no SKU name, shows the name once; otherwise both names
        // are joined, e.g. "Shirt" + "Red" gives "Shirt Red". A null value yields an empty name.
        val name = if (sku?.name == null || sku?.name == value?.name) value?.name else "${value?.name} ${sku?.name}"
        nameText.setText(name ?: "")
    }
}
