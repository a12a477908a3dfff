/*
 * Builds one cart row as a bordered, rounded card, with the product image on the left and a column
 * on the right holding the name, SKU name, price, struck-through subtitle, quantity stepper and
 * error text. The constructor lays out every view once. bind can run many times on the same cell,
 * so it resets each field it touches before filling it from a LocalCart. Stepper taps are passed
 * on to the CartExternalData consumers. Taps on the name or the image open the product detail
 * screen for the entry's SKU.
 */
package app.cart.ui

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.navigation.findNavController
import app.format.PriceFormatter
import app.image.RoundShapeView
import app.media.loadMediaPreDraw
import app.paybutton.ui.ProductDetailFragmentArgs
import app.widget.TitleTextView
import cart.fragment.CartExternalData
import com.dabdoobapp.android.R
import com.lanrevan.dabdoob.core.entity.LocalCart
import com.lanrevan.dabdoob.core.event.Page
import com.lanrevan.dabdoob.core.preferences.Preferences
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.margin
import com.lanrevan.dabdoob.presenter.generalviews.ViewClickUtil
import db.LanguageManager
import top.defaults.drawabletoolbox.DrawableBuilder

class CartItemCell(context: Context) : LinearLayout(context) {


    /**
     * Horizontal row that holds the image and the data column; it is the only direct child added
     * to this cell.
     */
    val itemsContainer: LinearLayout = LinearLayout(context)

    private val productImage: RoundShapeView
    /**
     * Vertical column to the right of the image, holding the text views and the stepper.
     */
    val dataContainerItem: LinearLayout = LinearLayout(context)
    private val productName: TitleTextView
    private val priceView: TitleTextView
    private val skuName: TitleTextView
    private val errorView: TitleTextView
    private val subtitleView: TitleTextView
    private val quantityStepper: QuantityStepper

    init {
        orientation = VERTICAL
        itemsContainer.orientation = HORIZONTAL
        // With baseline alignment off, the row does not line the image and the text column up on a
        // text baseline, which could push one of them down.
        itemsContainer.isBaselineAligned = false
        dataContainerItem.orientation = VERTICAL

        // Product image
        productImage = RoundShapeView(context)
        // A width of zero with weight 0.3, against the data column's 0.7, splits the space left
        // after margins 30/70; with 300 px left, the image gets 90 px and the column 210 px.
        val imageParams = ParamsProvider.Linear(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.3f)
            .margins(
                SizeProvider.generalMargin,
                SizeProvider.normalPadding,
                0,
                SizeProvider.smallPadding
            )

        itemsContainer.addView(productImage, imageParams)
        val weightLp =
            ParamsProvider.Linear(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.7f)
                .margins(SizeProvider.generalMargin)
        itemsContainer.addView(dataContainerItem, weightLp)


        productName = TitleTextView(context)
        productName.setTextSizePixel(SizeProvider.mediumTextSize)
        productName.setTextColor(ColorProvider.blackTextColor)
        productName.maxLines = 2
        productName.ellipsize = TextUtils.TruncateAt.END
        priceView = TitleTextView(context)
        priceView.setTextSizePixel(SizeProvider.normalTextSize)
        priceView.setTextColor(ColorProvider.grayTextColor)
        skuName = TitleTextView(context)
        skuName.setTextSizePixel(SizeProvider.mediumTextSize)
        skuName.setTextColor(ColorProvider.grayTextColor)
        errorView = TitleTextView(context)
        errorView.setTextSizePixel(SizeProvider.mediumTextSize)
        errorView.setTextColor(ColorProvider.errorCartTextColor)
        subtitleView = TitleTextView(context)
        subtitleView.setStrikeThrough(true)
        subtitleView.setTextColor(ColorProvider.grayTextColor)
        subtitleView.setTextSizePixel(SizeProvider.mediumTextSize)
        // The error line starts hidden, and bind shows it only when the entry has a non-empty
        // message.
        errorView.visibility = GONE
        val quantityContainer = FrameLayout(context)
        quantityStepper = QuantityStepper(context)
        // The frame lets the stepper keep its own wrapped size and sit at the start edge, centred
        // vertically, instead of stretching across the column.
        quantityContainer.addView(
            quantityStepper,
            ParamsProvider.Frame.defaultParams().gravity(Gravity.START or Gravity.CENTER_VERTICAL)
        )
        // Children are added in the order they appear on screen: name, SKU name, price, subtitle,
        // stepper, then error text.
        dataContainerItem.addView(productName, ParamsProvider.Linear.defaultParams())
        dataContainerItem.addView(
            skuName,
            margin(
                ParamsProvider.Linear.defaultParams(),
                0, SizeProvider.verySmallPadding, 0, 0
            )
        )
        dataContainerItem.addView(
            priceView,
            margin(
                ParamsProvider.Linear.defaultParams(),
                0, SizeProvider.smallPadding, 0, 0
            )
        )
        dataContainerItem.addView(
            subtitleView,
            margin(
                ParamsProvider.Linear.defaultParams(),
                0, SizeProvider.verySmallPadding, 0, 0
            )
        )
        dataContainerItem.addView(
            quantityContainer,
            margin(
                ParamsProvider.Linear.defaultParams(),
                0, SizeProvider.mediumPadding, 0, SizeProvider.generalPadding
            )
        )
        dataContainerItem.addView(
            errorView,
            margin(
                ParamsProvider.Linear.wrapContent(),
                0, SizeProvider.verySmallPadding, 0, SizeProvider.generalPadding
            )
        )
        addView(itemsContainer, ParamsProvider.Linear.defaultParams())
        // The card outline is a 2 dp gray stroke, with a corner radius equal to the image
        // selection radius.
        background =
            DrawableBuilder().strokeWidth(SizeProvider.dpToPx(2)).strokeColor(ColorProvider.grayBorder)
                .cornerRadius(SizeProvider.selectImageRadius.toInt())
                .build()
    }

    /**
     * When value is null, the text fields are set to null, the price shows zero, and the stepper
     * keeps the click handlers from its previous binding, because setOnClick is not called.
     */
    fun bind(value: LocalCart?, externalData: CartExternalData?) {

        errorView.visibility = GONE
        val quantity = value?.count
        // Only the first media entry is loaded; when there is none, the image from an earlier bind
        // stays in place.
        value?.sku?.media?.firstOrNull()?.let {
            productImage.loadMediaPreDraw(it)

        }
        // Price and currency order follows the text direction of the current language
        priceView.text = if (LanguageManager.getCurrentLang().rtl) {
            // A missing SKU price falls back to the string "0.0" before formatting, so an entry
            // without a price still shows a zero amount next to the currency code.
            val imePrice = PriceFormatter.formatPriceValue(value?.sku?.price?.price ?: "0.0")
            val  currencyCode = Preferences.getInstance()?.country?.currency
            "${imePrice} $currencyCode"

        }else{
            val currencyCode = Preferences.getInstance()?.country?.currency
            "$currencyCode ${PriceFormatter.formatPriceValue(value?.sku?.price?.price ?: "0.0")}"
        }
        productName.text = value?.sku?.product?.productName
        skuName.text = value?.sku?.name
        // The limit is set before the value so that setValue can dim the plus button when the
        // count already meets the limit.
        value?.sku?.buyLimit?.let { quantityStepper.setLimitBuy(it) }
        // Installs new plus and minus listeners tied to this entry, and each one gets its own
        // tap-throttle flag.
        value?.let { quantityStepper.setOnClick(it) }
        // Resetting to 1 first means that a null count shows 1 rather than the previous item's
        // count.
        quantityStepper.setValue(1)
        quantity?.let { value ->
            quantityStepper.setValue(value)
        }
        errorView.visibility = GONE
        // Only a non-empty message makes the error line visible; otherwise it stays hidden from
        // the reset above.
        value?.errorMessage?.takeIf { it.isNotEmpty() }?.let {
            errorView.visibility = VISIBLE
            errorView.text = value?.errorMessage
        }
        // This callback must be in place before any stepper tap, because the stepper calls it
        // through a lateinit field. A plus tap calls onDecrease, which forwards the entry to
        // externalData.plus. A minus tap calls onIncrease, which forwards it to
        // externalData.minus.
        quantityStepper.setCallBack(object : QuantityStepper.Listener {
            override fun onIncrease() {
                value?.let {
                    externalData?.minus?.accept(it)
                }
            }

            override fun onDecrease() {
                value?.let {
                    externalData?.plus?.accept(it)
                }
            }


        })
        // The name and the image both open the same product detail screen for the bound entry.
        ViewClickUtil.setDebouncedClickListener(productName) {
            openProductDetail(value,this)
        }
        ViewClickUtil.setDebouncedClickListener(productImage) {
            openProductDetailFromImage(value,this)
        }
    }
    /**
     * Builds the detail arguments from the product id, the SKU id and the cart page. If the entry,
     * its SKU or the SKU id is null, the destination is opened with no arguments.
     */
    private fun openProductDetail(cart: LocalCart?, cell: CartItemCell) {
        val args = cart?.sku?.let { sku ->
            sku.id?.let { skuId -> ProductDetailFragmentArgs(sku.product.productId.toString(), skuId, Page.CART) }
        }
        cell.findNavController().navigate(R.id.productDetailFragment, args?.toBundle())
    }
    /**
     * Same navigation as openProductDetail, reached from a tap on the image.
     */
    private fun openProductDetailFromImage(cart: LocalCart?, cell: CartItemCell) {
        val args = cart?.sku?.let { sku ->
            sku.id?.let { skuId -> ProductDetailFragmentArgs(sku.product.productId.toString(), skuId, Page.CART) }
        }
        cell.findNavController().navigate(R.id.productDetailFragment, args?.toBundle())
    }
}
