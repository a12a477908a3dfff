/*
 * Builds a bordered product card: an image, a corner badge, a two-line title and a price block
 * holding an optional struck-through old price above the current price, each next to a currency
 * label. The constructor creates and styles every child, adds them, orders each price's currency
 * for the current language direction, and then pins them with a ConstraintSet. The three setup
 * overloads fill the same views from a Product, a ProductRelated or a HomeItem. Each overload
 * first resets the state an earlier bind may have changed, so one card can be bound again and
 * again.
 */
package app.product.view

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.common.AppUtils
import app.format.PriceFormatter
import app.image.RoundShapeView
import app.media.loadMediaOnPreDraw
import app.widget.TitleTextView
import com.lanrevan.dabdoob.core.entity.HomeItem
import com.lanrevan.dabdoob.core.entity.Product
import com.lanrevan.dabdoob.core.entity.ProductRelated
import com.lanrevan.dabdoob.core.preferences.Preferences
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider
import db.LanguageManager
import top.defaults.drawabletoolbox.DrawableBuilder

class ProductCardView(ctx: Context) : ConstraintLayout(ctx) {

    // ------------ Colors ------------
    private val PRIMARY: Int get() = ColorProvider.blackTextColor
    /**
     * Like PRIMARY, BORDER and YELLOW, this is a getter, so each use reads the current value from
     * ColorProvider instead of a value stored at construction.
     */
    private val MUTE: Int get() = ColorProvider.grayTextColor
    private val BORDER: Int get() = ColorProvider.grayBorder
    private val YELLOW: Int get() = ColorProvider.yellowBadgeColor

    var imageView = RoundShapeView(ctx)

    private val badgeView = TitleTextView(ctx)
    var title = TitleTextView(ctx)

    // Price row
    val allRiceLayout = LinearLayout(ctx)
    /**
     * Holds txtOldPrice and currencyLeft. The setup methods show or hide it as one unit, which
     * hides the old price and its currency together.
     */
    private val priceRow = LinearLayout(ctx)
    /**
     * Holds txtPrice and currencyRight. It stays visible in every state, so the out-of-stock text
     * appears here.
     */
    val linearPrice = LinearLayout(ctx)

    /**
     * currencyLeft sits in priceRow next to the old price, and currencyRight sits in linearPrice
     * next to the current price. Which side each one lands on depends on the language direction.
     */
    private val currencyLeft = TitleTextView(ctx)
    private val currencyRight = TitleTextView(ctx)
    var txtOldPrice = TitleTextView(ctx)
    private val txtPrice = TitleTextView(ctx)

    init {
        background = AppUtils.createRoundedDrawable(
            color = BORDER,
            radius = SizeProvider.selectImageRadius.toInt(),
            onlyBorders = true
        )
        title.setTextSizePixel(SizeProvider.dpToPx(13))
        title.setTextColor(PRIMARY)
        // Setting both minimum and maximum to 2 lines makes every title take the same height, with
        // longer names ellipsized at the end.
        title.setMinLines(2)
        title.setMaxLines(2)
        title.setEllipsize(TextUtils.TruncateAt.END)

        badgeView.setTextSizePixel(SizeProvider.normalTextSize)
        badgeView.setTextColor(PRIMARY)
        badgeView.setPadding(SizeProvider.verySmallPadding)

        priceRow.setOrientation(LinearLayout.HORIZONTAL)
        allRiceLayout.setOrientation(LinearLayout.VERTICAL)
        linearPrice.setOrientation(LinearLayout.HORIZONTAL)

        // This yellow background is only a default. The Product and ProductRelated setups always
        // replace it when a badge is shown, and the HomeItem setup replaces it only when a
        // background color is supplied.
        badgeView.background =
            DrawableBuilder()
                .solidColor(YELLOW)
                .cornerRadius(SizeProvider.dpToPx(8))
                .build()

        // Hidden until a setup call finds a discount.
        badgeView.visibility = View.GONE

        // Currency and Price
        currencyLeft.setTextSizePixel(SizeProvider.smallTextSize)
        currencyLeft.setTextColor(PRIMARY)

        currencyRight.setTextSizePixel(SizeProvider.smallTextSize)
        currencyRight.setTextColor(PRIMARY)

        txtOldPrice.setTextSizePixel(SizeProvider.smallTextSize)
        txtOldPrice.setTextColor(PRIMARY)

        txtPrice.setTextSizePixel(SizeProvider.mediumTextSize)
        txtPrice.setBold(true)
        txtPrice.setTextColor(PRIMARY)

        // Constraint
        addView(imageView, ParamsProvider.Constraint.defaultParams())
        addView(badgeView, ParamsProvider.Constraint.wrapContent())
        addView(title, ParamsProvider.Constraint.defaultParams())


        // The ConstraintSet in applyConstraints links views by id, so allRiceLayout needs one, and
        // priceRow and linearPrice get one as well.
        priceRow.id=generateViewId()
        // The direction is read once, here in the constructor. For left-to-right languages the
        // currency is added before the old price, and in RTL it is appended after it at 122. A
        // language change after construction does not reorder an existing card.
        if (!LanguageManager.getCurrentLang().rtl) {
            priceRow.addView(currencyLeft, ParamsProvider.Linear.wrapContent())
        }
        // The verySmallPadding gap goes in the first margin slot for LTR and the third for RTL, so
        // it moves to the other side along with the currency position.
        priceRow.addView(
            txtOldPrice,
            ParamsProvider.Linear
                .wrapContent()
                .margins(
                    if (LanguageManager.getCurrentLang().rtl) {
                        0
                    } else {
                        SizeProvider.verySmallPadding
                    },
                    0,
                    if (LanguageManager.getCurrentLang().rtl) {
                        SizeProvider.verySmallPadding
                    } else {
                        0
                    },
                    0
                )
        )


        if (LanguageManager.getCurrentLang().rtl) {
            priceRow.addView(currencyLeft, ParamsProvider.Linear.wrapContent())
        }


        linearPrice.id=View.generateViewId()
        // linearPrice repeats the priceRow pattern for the current price and currencyRight.
        if (!LanguageManager.getCurrentLang().rtl) {
            linearPrice.addView(currencyRight, ParamsProvider.Linear.wrapContent())
        }
        linearPrice.addView(
            txtPrice, ParamsProvider.Linear
                .wrapContent()
                .margins(
                    if (LanguageManager.getCurrentLang().rtl) {
                        0
                    } else {
                        SizeProvider.verySmallPadding
                    },
                    0,
                    if (LanguageManager.getCurrentLang().rtl) {
                        SizeProvider.verySmallPadding
                    } else {
                        0
                    },
                    0
                )
        )

        if (LanguageManager.getCurrentLang().rtl) {
            linearPrice.addView(currencyRight, ParamsProvider.Linear.wrapContent())
        }


        allRiceLayout.id=View.generateViewId()
        // This is added to the card before applyConstraints runs, so the cloned set includes it.
        addView(allRiceLayout, ParamsProvider.Constraint.defaultParams())

        allRiceLayout.addView(priceRow, ParamsProvider.Linear.defaultParams())
        allRiceLayout.addView(linearPrice, ParamsProvider.Linear.defaultParams())

        // This must stay after every addView call, because the ConstraintSet is cloned from the
        // children present at that moment.
        applyConstraints()
    }


    private fun applyConstraints() {
        // Cloning copies the current layout params of every child. The connect calls then only add
        // or override edges before applyTo writes them back.
        val c = ConstraintSet(); c.clone(this)
        // Image: start, top and end to parent
        c.connect(imageView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, SizeProvider.mediumPadding)
        c.connect(imageView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, SizeProvider.mediumPadding)
        c.connect(imageView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, SizeProvider.mediumPadding)


        // Badge: top/end corner of parent
        c.connect(badgeView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, SizeProvider.normalPadding)
        c.connect(badgeView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, SizeProvider.normalPadding)

        // Title: below image, start/end to parent, above price layout

        c.connect(title.id, ConstraintSet.TOP, imageView.id, ConstraintSet.BOTTOM, SizeProvider.mediumPadding)
        c.connect(title.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, SizeProvider.generalMargin)
        c.connect(title.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, SizeProvider.generalMargin)


        // The title's bottom is tied to the price block's top, and the price block is tied to the
        // parent's bottom, so the title sits between the image and the prices.
        c.connect(title.id, ConstraintSet.BOTTOM, allRiceLayout.id, ConstraintSet.TOP, SizeProvider.smallPadding)

        c.connect(allRiceLayout.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, SizeProvider.generalMargin)
        // Only the start edge is connected, so the price block hugs the start side instead of
        // being centered.
        c.connect(allRiceLayout.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, SizeProvider.generalMargin)



        c.applyTo(this)
    }

    /**
     * Binds from the first SKU. A buyLimit above 0 means the item is in stock; otherwise the card
     * shows the out-of-stock text.
     */
    fun setup(productDetail: Product) {
        // Reset because an earlier out-of-stock bind hides currencyRight.
        currencyRight.visibility = View.VISIBLE
        imageView.loadMediaOnPreDraw(
            productDetail.image
        )
        title.setText(productDetail.name)
        // Reset because the out-of-stock branch turns this to MUTE.
        txtPrice.setTextColor(PRIMARY)
        if (productDetail.skus[0].buyLimit > 0) {
            val isOneExist = productDetail.skus[0].price.hasDiscount()
            // A null price is formatted from "0.0".
            txtPrice.text = PriceFormatter.formatPriceValue(productDetail.skus[0].price.price ?: "0.0")
            // Both labels get the same country currency. If there is no Preferences instance or no
            // country, the safe calls leave the text null.
            currencyRight.text = Preferences.getInstance()?.getCountry()?.currency
            currencyLeft.text = Preferences.getInstance()?.getCountry()?.currency
            if (isOneExist) {
                txtOldPrice.text = PriceFormatter.formatPriceValue(productDetail.skus[0].price.oldPrice ?: "0.0")
                txtOldPrice.setStrikeThrough(true)
                badgeView.visibility = View.VISIBLE
                priceRow.visibility = View.VISIBLE
                val badge = productDetail.skus[0].price.badge
                badgeView.setText(AppUtils.toRtlText(badge?.text ?: ""))
                // Falls back to PRIMARY when the badge or its textColor is absent. The label falls
                // back to an empty string.
                badgeView.setTextColor(badge?.textColor?.let { ColorProvider.parseColor(it) } ?: PRIMARY)

                // A missing badge background color falls back to this literal, which is then
                // parsed.
                val bgColor = badge?.backgroundColor ?: "#FFD600"
                badgeView.setBackground(
                    DrawableBuilder()
                        .solidColor(ColorProvider.parseColor(bgColor))
                        .cornerRadius(SizeProvider.dpToPx(8))
                        .build()
                )
            } else {
                // With no discount, the old price row and the badge are hidden, but the current
                // price and currencyRight stay visible.
                badgeView.visibility = View.GONE
                priceRow.visibility = View.GONE
            }
        } else {
            // For example, a buyLimit of 0 leaves only the out-of-stock text in MUTE color.
            // currencyRight, the old price row and the badge are all hidden.
            txtPrice.text = StringProvider.outOfStock
            txtPrice.setTextColor(MUTE)
            currencyRight.visibility = View.GONE
            priceRow.visibility = View.GONE
            badgeView.visibility = View.GONE
        }


    }
    /**
     * Same flow as the Product overload, but the image comes from the first media of the first
     * SKU.
     */
    fun setup(productDetail: ProductRelated) {
        currencyRight.visibility = View.VISIBLE
        imageView.loadMediaOnPreDraw(
            productDetail.skus.first().media.first()
        )
        title.setText(productDetail.name)
        txtPrice.setTextColor(PRIMARY)
        if (productDetail.skus[0].buyLimit > 0) {
            currencyRight.text = Preferences.getInstance()?.getCountry()?.currency
            currencyLeft.text = Preferences.getInstance()?.getCountry()?.currency
            val isOneExist = productDetail.skus[0].price.hasDiscount()
            txtPrice.text = PriceFormatter.formatPriceValue(productDetail.skus[0].price.price ?: "0.0")
            if (isOneExist) {
                txtOldPrice.text = PriceFormatter.formatPriceValue(productDetail.skus[0].price.oldPrice ?: "0.0")
                txtOldPrice.setStrikeThrough(true)
                badgeView.visibility = View.VISIBLE
                priceRow.visibility = View.VISIBLE
                val badge = productDetail.skus[0].price.badge
                badgeView.setText(AppUtils.toRtlText(badge?.text ?: ""))
                badgeView.setTextColor(badge?.textColor?.let { ColorProvider.parseColor(it) } ?: PRIMARY)

                val bgColor = badge?.backgroundColor ?: "#FFD600"
                badgeView.setBackground(
                    DrawableBuilder()
                        .solidColor(ColorProvider.parseColor(bgColor))
                        .cornerRadius(SizeProvider.dpToPx(8))
                        .build()
                )
            } else {
                badgeView.visibility = View.GONE
                priceRow.visibility = View.GONE
            }
        } else {
            txtPrice.setText(StringProvider.outOfStock)
            txtPrice.setTextColor(MUTE)
            currencyRight.visibility = View.GONE
            priceRow.visibility = View.GONE
            badgeView.visibility = View.GONE
        }
    }


    /**
     * Every field on HomeItem is reached through safe calls. If skus is null, the buyLimit check
     * at 286 falls back to 0, which sends the card to the out-of-stock branch.
     */
    fun setup(homeItem: HomeItem) {
        currencyRight.visibility = View.VISIBLE
        val media = homeItem.skus?.first()?.media?.first()
        imageView.loadMediaOnPreDraw(
            media
        )
        title.setText(homeItem.name)
        txtPrice.setTextColor(PRIMARY)
        if ((homeItem.skus?.get(0)?.buyLimit ?: 0) > 0) {
            currencyRight.text = Preferences.getInstance()?.getCountry()?.currency
            currencyLeft.text = Preferences.getInstance()?.getCountry()?.currency
            // Unlike the other overloads, this one decides whether to show the old price by
            // checking that oldPrice is non-null rather than calling hasDiscount.
            if (homeItem.skus?.get(0)?.price?.oldPrice == null) {
                badgeView.visibility = View.GONE
                priceRow.visibility = View.GONE
            } else {
                txtOldPrice.text = PriceFormatter.formatPriceValue(homeItem.skus?.get(0)?.price?.oldPrice ?: "0.0")
                txtOldPrice.setStrikeThrough(true)
                badgeView.visibility = View.VISIBLE
                priceRow.visibility = View.VISIBLE
                badgeView.setTextColor(homeItem.skus?.get(0)?.price?.badge?.textColor?.let { ColorProvider.parseColor(it) } ?: PRIMARY)
                badgeView.setText(AppUtils.toRtlText(homeItem.skus?.get(0)?.price?.badge?.text ?: ""))
                // The badge background is replaced only when a color is present. Otherwise the
                // badge keeps the background from init or from an earlier bind.
                homeItem.skus?.get(0)?.price?.badge?.backgroundColor?.let {
                    badgeView.setBackground(
                        DrawableBuilder()
                            .solidColor(ColorProvider.parseColor(it))
                            .cornerRadius(SizeProvider.dpToPx(8))
                            .build()
                    )
                }
            }
            // The current price is set after the old price check, so it is filled in both of those
            // branches. A missing price is formatted from "0.0".
            txtPrice.text = PriceFormatter.formatPriceValue(homeItem.skus?.get(0)?.price?.price ?: "0.0")
        } else {
            // Same out-of-stock state as the other overloads.
            txtPrice.setText(StringProvider.outOfStock)
            txtPrice.setTextColor(MUTE)
            currencyRight.visibility = View.GONE
            priceRow.visibility = View.GONE
            badgeView.visibility = View.GONE
        }
    }
}
