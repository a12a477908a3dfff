/*
 * Builds one cart row: a 64dp rounded product image at the start, a two-line name with a price
 * line in the middle, and at the end a frame that holds either an add button or a quantity
 * stepper. The constructor builds the fixed view tree once. bind then fills it from a LocalCart,
 * adds the price labels in an order that depends on discount and text direction, and wires the
 * stepper and the add button to the caller's plus and minus callbacks. The add button and the
 * stepper share one frame slot, and the row swaps their visibility so only one shows at a time.
 */
package app.cart.ui

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import app.format.PriceFormatter
import app.media.loadMediaPreDraw
import app.image.RoundShapeView
import app.widget.TitleTextView
import com.lanrevan.dabdoob.core.entity.LocalCart
import com.lanrevan.dabdoob.core.preferences.Preferences
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider
import com.lanrevan.dabdoob.core.provider.margin
import com.lanrevan.dabdoob.presenter.generalviews.ViewClickUtil
import db.LanguageManager
import top.defaults.drawabletoolbox.DrawableBuilder

class CartItemView2(context: Context) : LinearLayout(context) {

    /**
     * Public RelativeLayout that is this view's only direct child; it positions the image, the
     * data column and the end frame against each other.
     */
    val itemsContainer = RelativeLayout(context)
    private val dataContainer = LinearLayout(context)
    private val priceContainer = LinearLayout(context)
    /**
     * Visible when the row is created; it sits in the same end frame as the counter.
     */
    private val cartButton = ContinueView(context)
    private val productImage = RoundShapeView(context)
    private val nameLabel = TitleTextView(context)
    private val newPriceLabel = TitleTextView(context)
    private val oldPriceLabel = TitleTextView(context)
    private val currencyLabel = TitleTextView(context)
    /**
     * Starts GONE and is revealed only after the add button is tapped.
     */
    private val counter = QuantityStepper(context)

    init {
        orientation = VERTICAL
        dataContainer.orientation = LinearLayout.VERTICAL
        priceContainer.orientation = LinearLayout.HORIZONTAL
        // The image is a 64dp square pinned to the start edge and vertically centred, with
        // generalMargin before it and small paddings above and below.
        itemsContainer.addView(
            productImage,
            ParamsProvider.Relative(SizeProvider.dpToPx(64), SizeProvider.dpToPx(64))
                .alignParentStart()
                .centerInParent()
                .margins(SizeProvider.generalMargin, SizeProvider.normalPadding, 0, SizeProvider.smallPadding)
        )
        // The frame gets a generated id so the data column can be anchored to its start with
        // toStartOf; the relative rule needs an id to reference.
        val wrapper = FrameLayout(context).apply { id = View.generateViewId() }
        itemsContainer.addView(
            wrapper,
            ParamsProvider.Relative
                .wrapContent()
                .alignParentEnd()
                .alignParentTop()
        )
        // The data column stretches between the image and the end frame, so long names wrap before
        // they reach the stepper or button.
        itemsContainer.addView(
            dataContainer,
            ParamsProvider.Relative(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .toEndOf(productImage.id).toStartOf(wrapper.id)
                .margins(SizeProvider.generalMargin)
        )
        nameLabel.setTextSizePixel(SizeProvider.mediumTextSize)
        nameLabel.setTextColor(ColorProvider.blackTextColor)
        // Equal min and max of two lines gives every row's name block the same height, and longer
        // names are cut with an ellipsis at the end.
        nameLabel.minLines = 2
        nameLabel.maxLines = 2
        nameLabel.ellipsize = TextUtils.TruncateAt.END
        newPriceLabel.setTextSizePixel(SizeProvider.mediumTextSize)
        newPriceLabel.setTextColor(ColorProvider.blackTextColor)
        newPriceLabel.setBold(true)
        // The old price is struck through and uses the smaller normal text size, under the bold
        // medium-size new price.
        oldPriceLabel.setStrikeThrough(true)
        oldPriceLabel.setTextColor(ColorProvider.blackTextColor)
        oldPriceLabel.setTextSizePixel(SizeProvider.normalTextSize)
        currencyLabel.setTextSizePixel(SizeProvider.smallTextSize)
        currencyLabel.setTextColor(ColorProvider.blackTextColor)
        // The counter goes into the same FrameLayout as the add button added later, so the two
        // overlap and visibility decides which one shows.
        wrapper.addView(counter,
            ParamsProvider.Frame
                .defaultParams()
                .gravity(Gravity.START or Gravity.CENTER_VERTICAL)
                .margins(SizeProvider.normalPadding)
        )
        // The price line sits under the name; its children are added only in bind.
        dataContainer.addView(nameLabel, ParamsProvider.Linear.defaultParams())
        dataContainer.addView(priceContainer, ParamsProvider.Linear.defaultParams())
        addView(itemsContainer, ParamsProvider.Linear.defaultParams().gravity(Gravity.CENTER))

        // Row border: a 2dp gray stroke with rounded corners and no fill.
        background = DrawableBuilder()
            .strokeWidth(SizeProvider.dpToPx(2))
            .strokeColor(ColorProvider.grayBorder)
            .cornerRadius(SizeProvider.selectImageRadius.toInt())
            .build()
        cartButton.title.text = StringProvider.addButton
        // The 80x32dp add button is added after the counter, so it is drawn above it within the
        // frame.
        wrapper.addView(cartButton, ParamsProvider.Frame.get(SizeProvider.dpToPx(80),SizeProvider.dpToPx(32)).margins(SizeProvider.normalPadding))
        counter.visibility = GONE
        // A radius far larger than the 32dp button height makes both ends fully round.
        cartButton.background = DrawableBuilder()
            .solidColor(ColorProvider.accentColor)
            .cornerRadius(Int.MAX_VALUE)
            .build()
    }

    /**
     * These getters hand out inner views so callers can restyle them after construction.
     */
    fun getCartButtonView() = cartButton
    fun getDataContainerItem() = dataContainer
    fun getPriceContainerItem() = priceContainer

    /**
     * Null data still yields a row: the price shows the formatted "0.0" fallback, the name is
     * null, and the callbacks do nothing.
     */
    fun bind(
        data: LocalCart?,
        plusCart: (LocalCart) -> Unit,
        minusCart: (LocalCart) -> Unit
    ) {
        // count is a Number, so toInt below truncates a fractional value, for example 2.7 shows as
        // 2.
        var count:Number? = data?.count
        // Only the first media item is loaded; with no media the image is left as it is.
        data?.sku?.media?.firstOrNull()?.let {
            productImage.loadMediaPreDraw(it)
        }
        // A missing price falls back to "0.0" before it is formatted, so the label never stays
        // empty.
        val newPrice = data?.sku?.price?.price ?: "0.0"
        val normalPrice = PriceFormatter.formatPriceText(newPrice)
        newPriceLabel.text = normalPrice
        // The currency comes from the stored country preferences and is null when there is no
        // instance or no country.
        currencyLabel.text = Preferences.getInstance()?.country?.currency
        // With a discount three labels are added, in RTL as old price, currency, new price and
        // otherwise as currency, old price, new price; the last label in each order gets no end
        // margin.
        if (data?.sku?.price?.hasDiscount() == true) {
            if (LanguageManager.getCurrentLang().rtl) {
                priceContainer.addView(oldPriceLabel,ParamsProvider.Linear.wrapContent().margin(0, SizeProvider.smallPadding, SizeProvider.verySmallPadding, 0))
                priceContainer.addView(currencyLabel,ParamsProvider.Linear.wrapContent().margin(0, SizeProvider.smallPadding, SizeProvider.verySmallPadding, 0))
                priceContainer.addView(newPriceLabel,ParamsProvider.Linear.wrapContent().margin(0, SizeProvider.smallPadding, 0, 0))
            } else {
                priceContainer.addView(currencyLabel,ParamsProvider.Linear.wrapContent().margin(0, SizeProvider.smallPadding, SizeProvider.verySmallPadding, 0))
                priceContainer.addView(oldPriceLabel,ParamsProvider.Linear.wrapContent().margin(0, SizeProvider.smallPadding, SizeProvider.verySmallPadding, 0))
                priceContainer.addView(newPriceLabel,ParamsProvider.Linear.wrapContent().margin(0, SizeProvider.smallPadding, 0, 0))
            }
            // data needs no ?. here because the == true check above can only pass when data is
            // non-null, and Kotlin smart-casts it.
            val price = data.sku?.price?.oldPrice ?: "0.0"
            oldPriceLabel.text = PriceFormatter.formatPriceText(price)
        } else {
            // Without a discount the old-price label is not added: RTL orders new price then
            // currency, otherwise currency then new price.
            if (LanguageManager.getCurrentLang().rtl) {
                priceContainer.addView(newPriceLabel,ParamsProvider.Linear.wrapContent().margin(0, SizeProvider.smallPadding, SizeProvider.verySmallPadding, 0))
                priceContainer.addView(currencyLabel,ParamsProvider.Linear.wrapContent().margin(0, SizeProvider.smallPadding, 0, 0))
            }else {
                priceContainer.addView(currencyLabel,ParamsProvider.Linear.wrapContent().margin(0, SizeProvider.smallPadding, SizeProvider.verySmallPadding, 0))
                priceContainer.addView(newPriceLabel,ParamsProvider.Linear.wrapContent().margin(0, SizeProvider.smallPadding, 0, 0))
            }
        }

        nameLabel.text = data?.sku?.product?.productName
        data?.sku?.let {
            // The buy limit reaches the stepper only when a sku is present.
            counter.setLimitBuy(it.buyLimit)
        }
        data?.let {
            counter.setOnClick(data)
        }
        // The value is reset to 1 first, so a null count shows 1; a present count then overrides
        // it, for example count 3 shows 3.
        counter.setValue(1)
        count?.let {
            counter.setValue(it.toInt())
        }
        counter.setCallBack(object : QuantityStepper.Listener {
            override fun onIncrease() {
                data?.let {
                    minusCart(it)
                    // When the stepper reports delete mode after this event, the row hides the
                    // stepper and shows the add button again.
                    if (counter.isDeleteMode()) {
                        counter.visibility = GONE
                        cartButton.visibility = VISIBLE
                    }
                }
            }
            override fun onDecrease() {
                data?.let {
                    plusCart(it)
                }
            }
        })
        // Tapping add calls plusCart when data is present, then reveals the stepper at 1 and hides
        // the button; the visibility swap happens even when data is null.
        ViewClickUtil.setClickListener(cartButton) {
            data?.let {
                plusCart(it)
            }
            counter.visibility = VISIBLE
            cartButton.visibility = GONE
            counter.setValue(1)
        }
    }
}
