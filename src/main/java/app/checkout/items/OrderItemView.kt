/*
 * Lays out one order line as a vertical stack of three rows. The first row holds the product
 * image, title, price and returned count. The second is a gift row with a customizations label and
 * the gift total. The third is a horizontal strip of wrapping icons. init builds and styles this
 * fixed tree. bind fills it from an Item and appends more children below it: gift card views,
 * custom-text rows and an optional divider. Views added this way are not removed here, so they
 * accumulate with each bind call on the same instance.
 */
package app.checkout.items

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.format.PriceFormatter
import app.image.RoundShapeView
import app.media.loadMediaOnPreDraw
import app.widget.TitleTextView
import com.lanrevan.dabdoob.core.entity.Gift
import com.lanrevan.dabdoob.core.entity.checkout.Item
import com.lanrevan.dabdoob.core.preferences.Preferences
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider
import db.LanguageManager

class OrderItemView(context: Context) : LinearLayout(context) {


    /**
     * Top row, split by layout weights between contentLayout (0.4) and priceLayout (0.6).
     */
    val mainLayout = LinearLayout(context).apply {
        orientation = HORIZONTAL
    }
    /**
     * Places the image at the start with the title after it, both centred vertically by the
     * constraints set in init.
     */
    private val contentLayout = ConstraintLayout(context)
    /**
     * Uses a corner radius of half selectImageRadius; the gift wrapping icons use the same radius.
     */
    val imageView = RoundShapeView(context, (SizeProvider.selectImageRadius/2).toFloat())
    val title = TitleTextView(context)


    /**
     * Holds the price at the end, with the returned count stacked below it.
     */
    private val priceLayout = RelativeLayout(context)
    val price = TitleTextView(context)
    private val returnedText = TitleTextView(context)

    /**
     * Shows the customizations label at the start and giftPriceText at the end. bind hides this
     * row when no gift has a card, a wrapping or custom text.
     */
    private val giftLayout = RelativeLayout(context)
    private val customizationsText = TitleTextView(context)
    private val giftPriceText = TitleTextView(context)

    /**
     * Scrolls the wrapping icons horizontally. init indents it to line up with the title column.
     */
    private val giftScroll = HorizontalScrollView(context)
    private val giftIconsLayout = LinearLayout(context)



    /**
     * Walks every gift. A gift may trigger more than one branch. For a wrapping it adds the price
     * to the total, adds an icon and shows giftPriceText. For a card it appends a GiftCardView and
     * fills it later. For custom text it appends a label/value row. Only wrapping prices count
     * toward the returned total.
     */
    private fun addGiftsAndGetTotal(item: Item): Double {
        var giftPrice = 0.0

        item.gift.forEach { gift ->
            if (gift.wrapping != null) {
                // A missing wrapping price, or a missing nested price, adds 0.0. For example,
                // wrappings priced 5 and null give a total of 5.0.
                giftPrice += gift.wrapping?.price?.price?.toDouble() ?: 0.0
                val imageView =
                    RoundShapeView(context, (SizeProvider.selectImageRadius / 2).toFloat())
                // Each icon is 13% of the display width wide, with a small gap after it.
                giftIconsLayout.addView(
                    imageView,
                    ParamsProvider.Relative.get((SizeProvider.displayW * 0.13).toInt(), WRAP_CONTENT)
                        .margins(0, 0, SizeProvider.smallPadding, 0)
                )

                gift.wrapping?.media?.let {
                    imageView.loadMediaOnPreDraw(
                        it,
                    )
                }

                giftPriceText.visibility = VISIBLE
            }
            if (gift.card != null) {
                // The indent of 10% display width plus smallPadding plus generalMargin equals the
                // image width, its end margin and the outer margin. This lines the card up under
                // the title.
                val giftCartView = GiftCardView(context)
                addView(
                    giftCartView, ParamsProvider.Linear.defaultParams().margins(
                        (SizeProvider.displayW * 0.1).toInt() + SizeProvider.smallPadding + SizeProvider.generalMargin,
                        SizeProvider.smallPadding,
                        SizeProvider.generalMargin,
                        SizeProvider.smallPadding,
                    )
                )
                // The card is filled 300 ms later on the current thread's looper. If the thread
                // has no looper, the card view stays added but is never set up.
                Looper.myLooper()?.let {
                    Handler(it)
                        .postDelayed({ setupGiftCard(giftCartView, gift) }, 300)
                }
            }
            // Custom text becomes its own row, indented like the gift card and appended after any
            // earlier rows.
            if (gift.customtext != null) {
                val giftTextLayout = LinearLayout(context).apply {
                    orientation = HORIZONTAL
                }
                giftTextLayout.addCustomLayout(gift.customtext)
                addView(
                    giftTextLayout, ParamsProvider.Linear.wrapContent().margins(
                        (SizeProvider.displayW * 0.1).toInt() + SizeProvider.smallPadding + SizeProvider.generalMargin,
                        0,
                        SizeProvider.generalMargin,
                        SizeProvider.verySmallPadding
                    )
                )
            }
        }

        return giftPriceText.let {
            giftPrice
        }
    }

    /**
     * Runs from the delayed callback and hands over the gift's card, which was non-null when the
     * callback was posted.
     */
    private fun setupGiftCard(giftCartView: GiftCardView, gift: Gift) {
        giftCartView.setup(gift.card)
    }

    /**
     * Fills the receiver with two single-line, end-ellipsized labels. The first is the customText
     * label followed by a colon, in gray; the second is the value, in black.
     */
    private fun LinearLayout.addCustomLayout(value: String?) {
        val customText = TitleTextView(context).apply {
            setTextSizePixel(SizeProvider.normalTextSize)
            setTextColor(ColorProvider.grayTextColor)
            text = StringProvider.customText + ":"
            setSingleLine(true)
            ellipsize = TextUtils.TruncateAt.END
        }
        val customTextValue = TitleTextView(context).apply {
            setTextSizePixel(SizeProvider.normalTextSize)
            setTextColor(ColorProvider.blackTextColor)
            text = value
            setSingleLine(true)
            ellipsize = TextUtils.TruncateAt.END
        }
        orientation = HORIZONTAL
        addView(
            customText,
            ParamsProvider.Linear.wrapContent().margins(0, 0, SizeProvider.verySmallPadding, 0)
        )
        addView(
            customTextValue,
            ParamsProvider.Linear.wrapContent().margins(0, 0, SizeProvider.smallPadding, 0)
        )
    }

    @SuppressLint("SetTextI18n")
    fun bind(item: Item, isLine: Boolean) {
        giftLayout.visibility = VISIBLE
        // Only the first sku media is loaded; an empty list leaves the image unloaded.
        item.sku.media.firstOrNull()?.let {
            imageView.loadMediaOnPreDraw(
                it,
            )
        }
        title.text = item.sku.product.productName
        val currency = Preferences.instance?.country?.currency
        // the formatted amount is wrapped in left-to-right override marks
        val priceTextView = (currency.toString()+" \u202D"+item.sku.price.price?.let { PriceFormatter.formatPriceText(it) }+"\u202D")
        // Forcing LTR keeps the count, the multiply sign and the amount in that order, even under
        // RTL languages.
        price.setTextDirection(View.TEXT_DIRECTION_LTR)
        price.text = "${item.count} ${StringProvider.multiplySign} $priceTextView"

        // find returns null when no gift has a card, a wrapping or custom text, so an empty gift
        // list also hides the row.
        if(item.gift.find {
            it.card != null || it.wrapping != null || it.customtext != null
        } == null){
            giftLayout.visibility = GONE
        }
        giftPriceText.visibility = GONE
        val giftPrice = addGiftsAndGetTotal(item)


        // The divider is one unit tall and full width. Because it is appended after the gift rows
        // and the icon strip, it sits at the bottom of the item.
        if (isLine) {
            val lineView = View(context).apply {
                setBackgroundColor(ColorProvider.grayBorder)
            }
            addView(
                lineView, ParamsProvider.Linear.get(
                    MATCH_PARENT,
                    SizeProvider.oneUnit
                ).margins(SizeProvider.normalPadding, SizeProvider.normalPadding, SizeProvider.normalPadding, SizeProvider.smallPadding)
            )
        }
        // The returned count is shown only when positive. Zero leaves the visibility as it was,
        // which init sets to GONE.
        if (item.returned > 0) {
            returnedText.text = "${item.returned} ${StringProvider.returned}"
            returnedText.visibility = View.VISIBLE
        }
        val priceFormatted = PriceFormatter.formatPriceText(giftPrice.toString())
        if (giftPrice > 0) {
            giftPriceText.visibility = View.VISIBLE
            // An LTR language gives the currency, then the amount followed by a trailing space. An
            // RTL language gives a leading space, then the amount, then the currency.
            giftPriceText.text = "${if (LanguageManager.getCurrentLang().rtl) "" else currency} ${priceFormatted} ${if (!LanguageManager.getCurrentLang().rtl) "" else currency}"
        } else {
            giftPriceText.text = StringProvider.free
        }
    }

    init {
        priceLayout.id = View.generateViewId()
        contentLayout.id = View.generateViewId()
        orientation = VERTICAL

        // The image width is 10% of the display width. This same fraction drives the gift-row,
        // card and icon-strip indents.
        val imageViewLayoutParams = ParamsProvider.Constraint.get(
            (SizeProvider.displayW * .1).toInt(),
            WRAP_CONTENT
        ).margins(0, 0, SizeProvider.smallPadding, 0)

        contentLayout.addView(
            imageView,
            imageViewLayoutParams
        )
        val pLayoutParams = ParamsProvider.Constraint.defaultParams().margins(SizeProvider.verySmallPadding, 0, 0, 0)

        contentLayout.addView(
            title,
            pLayoutParams
        )

        // clone must come after both addView calls so the set includes the image and the title.
        // The image is pinned to the start and centred vertically. The title fills the space from
        // the image's end to the parent's end, also centred.
        val titleLayoutConstraintSet = ConstraintSet().apply {
            clone(contentLayout)
            connect(imageView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            connect(imageView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            connect(imageView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            connect(title.id, ConstraintSet.START, imageView.id, ConstraintSet.END)
            connect(title.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            connect(title.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            connect(title.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        }
        titleLayoutConstraintSet.applyTo(contentLayout)


        priceLayout.addView(
            price,
            ParamsProvider.Relative.wrapContent().alignParentEnd()
                .margins(SizeProvider.smallPadding, 0, 0, 0)
        )
        // Both labels align to the end, and returnedText sits below price through price's id.
        priceLayout.addView(
            returnedText, ParamsProvider.Relative.wrapContent().alignParentEnd()
                .below(price.id).margins(SizeProvider.smallPadding, 0, 0, 0)
        )

        mainLayout.addView(
            contentLayout, ParamsProvider.Linear(
                MATCH_PARENT,
                WRAP_CONTENT,
                .4f
            ).gravity(Gravity.CENTER)
        )
        mainLayout.addView(
            priceLayout, ParamsProvider.Linear(
                MATCH_PARENT,
                WRAP_CONTENT,
                .6f
            ).gravity(Gravity.CENTER).margins(SizeProvider.smallPadding, 0, 0, 0)
        )

        giftLayout.addView(
            customizationsText,
            ParamsProvider.Relative.wrapContent()
        )
        giftLayout.addView(
            giftPriceText,
            ParamsProvider.Relative.wrapContent().alignParentEnd()
        )

        // The add order fixes the vertical order: the main row, the gift row, then the icon strip.
        // Children appended by bind follow these.
        addView(
            mainLayout, ParamsProvider.Linear.defaultParams().margins(
                SizeProvider.generalMargin,
                0,
                SizeProvider.generalMargin,
                0
            )
        )
        addView(
            giftLayout, ParamsProvider.Linear.defaultParams().margins(
                (SizeProvider.displayW * 0.1).toInt() + SizeProvider.smallPadding + SizeProvider.generalMargin,
                SizeProvider.generalMargin / 2,
                SizeProvider.generalMargin,
                0
            )
        )

        addView(
            giftScroll, ParamsProvider.Linear.defaultParams().margins(
                0,
                SizeProvider.smallPadding,
                0,
                SizeProvider.smallPadding
            )
        )
        giftScroll.addView(giftIconsLayout, ParamsProvider.Scroll.defaultParams())
        giftIconsLayout.orientation = HORIZONTAL
        giftScroll.clipToPadding = false

        // The start padding equals the gift indent, so the first icon starts under the title.
        // Setting clipToPadding to false lets icons scroll through the padded area instead of
        // being clipped.
        giftScroll.setPadding(
            (SizeProvider.displayW * 0.1).toInt() + SizeProvider.smallPadding + SizeProvider.generalMargin,
            0, SizeProvider.generalMargin, 0
        )
        giftScroll.isHorizontalScrollBarEnabled = false
        title.apply {
            setTextSizePixel(SizeProvider.normalTextSize)
            setTextColor(ColorProvider.blackTextColor)
            setSingleLine()
            ellipsize =  TextUtils.TruncateAt.END
            // The title direction follows the current language's rtl flag.
            textDirection = if (LanguageManager.getCurrentLang().rtl) TEXT_DIRECTION_RTL else TEXT_DIRECTION_LTR
        }
        price.apply {
            setTextSizePixel(SizeProvider.normalTextSize)
            setTextColor(ColorProvider.grayTextColor)
            setSingleLine()
        }
        returnedText.apply {
            setTextSizePixel(SizeProvider.normalTextSize)
            setTextColor(ColorProvider.red)
            setSingleLine()
            visibility = View.GONE
        }
        customizationsText.apply {
            setTextSizePixel(SizeProvider.normalTextSize)
            setTextColor(ColorProvider.blackTextColor)
            text = StringProvider.customizations
        }
        giftPriceText.apply {
            setTextSizePixel(SizeProvider.normalTextSize)
            setTextColor(ColorProvider.grayTextColor)
        }
    }
}
