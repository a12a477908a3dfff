/*
 * Builds a checkout row for one cart entry: a rounded, bordered card holding a product image next
 * to a text column with a two-line product name and an item count. The whole view tree is created
 * once from init. setItem later fills only the three retained child views, so it can be called
 * again to show another entry in the same view.
 */
package checkout.items

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import app.common.AppUtils
import app.image.RoundShapeView
import app.media.loadMediaPreDraw
import app.widget.TitleTextView
import com.lanrevan.dabdoob.core.entity.LocalCart
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider
import com.lanrevan.dabdoob.core.provider.margin

class CartItemView(context: Context) : FrameLayout(context) {
    private lateinit var imageView: RoundShapeView
    private lateinit var title: TitleTextView
    private lateinit var itemsCount: TitleTextView

    init {
        // generateViewId returns an id that will not clash with ids generated by aapt, so each
        // instance gets its own id.
        id = View.generateViewId()
        // buildLayout has to run here because the three lateinit fields are assigned only inside
        // it, and setItem would throw if it ran before them.
        buildLayout()
    }

    fun buildLayout() {
        val frameContainer = LinearLayout(context)
        frameContainer.orientation = LinearLayout.HORIZONTAL
        // Baseline alignment is turned off, so the image and the text column are placed only by
        // their gravity and margins rather than by aligning text baselines.
        frameContainer.isBaselineAligned = false

        val textContainer = LinearLayout(context)
        textContainer.orientation = LinearLayout.VERTICAL

        imageView = RoundShapeView(context)

        // Width 0 with weights 0.2 and 0.8 splits the row width 20/80. For example, 1000px of free
        // width gives the image about 200px and the text about 800px. The image has no end margin
        // because the text column's own margin supplies the gap.
        frameContainer.addView(
            imageView,
            ParamsProvider.Linear(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.2f).gravity(Gravity.CENTER)
                .margins(SizeProvider.generalMargin, SizeProvider.generalMargin, 0, SizeProvider.generalMargin)
        )

        frameContainer.addView(
            textContainer,
            ParamsProvider.Linear(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.8f).margins(SizeProvider.generalMargin)
        )


        title = TitleTextView(context)
        title.setTextSizePixel(SizeProvider.mediumTextSize)
        title.setTextColor(ColorProvider.blackTextColor)
        // Setting both min and max lines to 2 keeps the title height fixed at two lines, so rows
        // with short and long names line up. Longer names are cut with an ellipsis at the end.
        title.minLines = 2
        title.maxLines = 2
        title.ellipsize = TextUtils.TruncateAt.END

        itemsCount = TitleTextView(context)
        itemsCount.setTextSizePixel(SizeProvider.normalTextSize)
        itemsCount.setTextColor(ColorProvider.grayTextColor)

        textContainer.addView(title, ParamsProvider.Linear.defaultParams())
        textContainer.addView(
            itemsCount,
            margin(ParamsProvider.Linear.wrapContent(), 0, SizeProvider.verySmallPadding, 0, 0)
        )

        val sheetContainer = LinearLayout(context)
        sheetContainer.orientation = LinearLayout.VERTICAL

        sheetContainer.addView(frameContainer, ParamsProvider.Linear.defaultParams())
        sheetContainer.background = AppUtils.createRoundedDrawable(ColorProvider.grayBorder,
            SizeProvider.selectImageRadius.toInt(), true
        )
        // Half the general margin on the top and bottom means two stacked cards together leave one
        // full general margin between them.
        addView(
            sheetContainer, ParamsProvider.Frame.defaultParams()
                .margins(
                    SizeProvider.normalPadding,
                    SizeProvider.generalMargin / 2,
                    SizeProvider.normalPadding,
                    SizeProvider.generalMargin / 2
                )
        )

    }

    fun setItem(value: LocalCart?) {
         // Only the first media item is shown. If the entry, its sku or its media list is missing
         // or empty, no load is started and the image view is not cleared.
         value?.sku?.media?.firstOrNull()?.let { imageView.loadMediaPreDraw(it) }
        // The singular label is used only when count is exactly 1. For example, count 3 gives "3",
        // a space, the plural label and a trailing space.
        itemsCount.text = (value?.count.toString() + " " + (if (value?.count == 1) StringProvider.checkoutItem else StringProvider.checkoutItems) + " ")
        title.text = value?.sku?.product?.productName
    }

}
