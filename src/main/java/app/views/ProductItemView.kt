/*
 * Builds, entirely in code, a bottom-sheet summary of a single product. It stacks a title bar, a
 * bordered card with image, brand, name and description, and a row of Close and View details
 * buttons. The title bar is given closeCallback and the Close button calls it; taps on the View
 * details container call viewDetailsCallback. setData fills the card from a NotifyItem and can be
 * called again for a new item; until it is called, the text views are empty and the image is
 * blank.
 */
package app.views

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import app.common.AppUtils
import app.media.loadImageWithPlaceholder
import app.ui.widgets.StyledButton
import app.widget.TitleBarLayout
import app.widget.TitleTextView
import com.lanrevan.dabdoob.core.entity.NotifyItem
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider
import com.lanrevan.dabdoob.presenter.generalviews.ViewClickUtil
import top.defaults.drawabletoolbox.DrawableBuilder
import widgets.TitleIconView

/**
 * The view has no (Context, AttributeSet) constructor, so it can only be created in code, not
 * inflated from XML.
 */
@SuppressLint("ViewConstructor")
class ProductItemView(
    context: Context,
    private val  viewDetailsCallback: () -> Unit,
    private val  closeCallback: () -> Unit
) : LinearLayout(context) {
    private val alertView: TitleBarLayout
    /**
     * Property initializers and the init block run in declaration order, so linearProduct and
     * productImage already exist when init adds them to the layout.
     */
    val linearProduct = LinearLayout(context)
    private val productImage = ImageView(context)
    private var brandView: TitleTextView
    private var productNameView: TitleTextView
    private var descriptionView: TitleTextView
    private var buttonRow: LinearLayout
    private var closeButton: TitleIconView
    private var viewDetailsButton: TitleIconView
    private val viewDetailsContainer : StyledButton


    /**
     * Only the card and the button row receive children here; the text and image content come from
     * setData.
     */
    init {
        alertView = TitleBarLayout(context, closeCallback)
        brandView = TitleTextView(context)
        productNameView = TitleTextView(context)
        descriptionView = TitleTextView(context)
        buttonRow = LinearLayout(context)
        closeButton = TitleIconView(context)
        viewDetailsButton = TitleIconView(context)
        viewDetailsContainer = StyledButton(context)
        id = generateViewId()

        background = AppUtils.createBottomSheetBackground()
        orientation = VERTICAL
        linearProduct.orientation = VERTICAL
        val padding = SizeProvider.normalPadding
        setPadding(0, padding, 0, 0)

        alertView.setup(StringProvider.productSummary)

        brandView.setTextColor(ColorProvider.grayTextColor)
        productNameView.setTextColor(ColorProvider.blackTextColor)
        productNameView.setSemiBoldTypeface()
        productNameView.setTextSizePixel(SizeProvider.largeTextSize)
        // The product name is limited to two lines and cut with an ellipsis at the end; the
        // description below follows the same rule.
        productNameView.ellipsize = TextUtils.TruncateAt.END;
        productNameView.maxLines = 2

        descriptionView.setTextColor(ColorProvider.grayTextColor)
        descriptionView.ellipsize = TextUtils.TruncateAt.END;
        descriptionView.maxLines = 2


        closeButton.background = AppUtils.createRoundedDrawable(ColorProvider.grayBorder, Int.MAX_VALUE, true)
        closeButton.setText(StringProvider.closeButton)
        closeButton .setTextColor(ColorProvider.accentColor)
        closeButton.setTextSize(SizeProvider.largeTextSize)
        closeButton.title.setBold(true)
        ViewClickUtil.instance.setDebouncedClickListener(closeButton) {
            onCloseClick(it)
        }

        viewDetailsButton.background = AppUtils.createRoundedDrawable(ColorProvider.accentColor, Int.MAX_VALUE, false)
        viewDetailsButton.setTextColor(ColorProvider.white)
        viewDetailsButton.setText(StringProvider.viewDetailsButton)
        viewDetailsButton.setTextSize(SizeProvider.largeTextSize)
        viewDetailsButton.title.setBold(true)
        // The listener sits on the container, not on viewDetailsButton inside it, matching how the
        // Close button's row partner is sized and clicked.
        ViewClickUtil.instance.setDebouncedClickListener(viewDetailsContainer) {
            onViewDetailsClick(it)
        }

        buttonRow.orientation = HORIZONTAL
        // Both buttons carry weight 1, so they split the row width equally; Close has a fixed
        // buttonHeight while the details container wraps its content.
        buttonRow.addView(closeButton, ParamsProvider.Linear(ViewGroup.LayoutParams.MATCH_PARENT, SizeProvider.buttonHeight, 1f).margins(padding,0, SizeProvider.smallestMargin, SizeProvider.mediumTextSize))
        buttonRow.addView(viewDetailsContainer, ParamsProvider.Linear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f).margins(SizeProvider.smallestMargin,0, padding, SizeProvider.mediumTextSize))
        // The inner button is buttonHeight minus two smallPadding tall, for example 48 minus 2
        // times 4 gives 40, and the container wraps around it.
        viewDetailsContainer.addView(viewDetailsButton, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeProvider.buttonHeight-SizeProvider.smallPadding*2))

        addView(alertView, ParamsProvider.Linear.defaultParams().margins(padding, 0, padding, 0))
        // The image is a 160 by 160 dp square, centred horizontally in the vertical card.
        linearProduct.addView(productImage, ParamsProvider.Linear.get(SizeProvider.dpToPx(160), SizeProvider.dpToPx(160) ).margins(0, SizeProvider.largePadding,0, 0).gravity(Gravity.CENTER))
        linearProduct.addView(brandView, ParamsProvider.Linear.defaultParams().margins(padding, SizeProvider.largePadding, padding*2, 0))
        linearProduct.addView(productNameView, ParamsProvider.Linear.defaultParams().margins(padding, SizeProvider.verySmallPadding, padding, 0).gravity(Gravity.CENTER))
        linearProduct.addView(descriptionView, ParamsProvider.Linear.defaultParams().margins(padding, SizeProvider.generalMargin, padding, SizeProvider.normalPadding))
        addView(linearProduct, ParamsProvider.Linear.defaultParams().margins(padding, padding*2, padding, padding*2))
        addView(buttonRow, ParamsProvider.Linear.defaultParams())

        // Draws a thin gray outline with rounded corners around the card; the radius is truncated
        // by toInt, so 12.7 becomes 12.
        linearProduct.background = DrawableBuilder()
            .strokeWidth(SizeProvider.oneUnit)
            .strokeColor(ColorProvider.grayBorder)
            .cornerRadius(SizeProvider.selectImageRadius.toInt())
            .build()
    }

    private fun onCloseClick(view: View){
        closeCallback()
    }


    private fun onViewDetailsClick(view: View){
        viewDetailsCallback()
    }

    /**
     * A null item, or a null anywhere in a chain, sets that TextView's text to null, which shows
     * as empty.
     */
    fun setData(item: NotifyItem?) {

        // Only the first media entry's url is loaded. When there is none, the image view is left
        // as it was, so an image from an earlier call stays visible.
        item?.sku?.media?.firstOrNull()?.url?.let { productImage.loadImageWithPlaceholder(it) }
        brandView.text = item?.sku?.product?.brand?.name
        productNameView.text = item?.sku?.product?.productName
        descriptionView.text = item?.sku?.product?.description
    }

}
