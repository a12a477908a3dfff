/*
 * Lays out one search product card: the image on the start side, a two-line title above a price
 * row, and a discount badge at the end of that row. The init block creates and styles every child,
 * adds them in a language-dependent order, then applies all constraints once. Later setup calls
 * only change texts, colours and visibility, so the same instance can be filled again for another
 * item. The price row runs currency, old price, price in left-to-right languages, and old price,
 * price, currency in right-to-left ones.
 */
package home.cells

import android.content.Context
import android.text.TextUtils
import android.view.View
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.common.AppUtils
import app.format.PriceFormatter
import app.image.RoundShapeView
import app.media.loadMediaOnPreDraw
import app.widget.TitleTextView
import com.lanrevan.dabdoob.core.entity.HomeItem
import com.lanrevan.dabdoob.core.preferences.Preferences
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider
import db.LanguageManager
import top.defaults.drawabletoolbox.DrawableBuilder

class SearchProductSubCell(context: Context) : ConstraintLayout(context) {
    var imageView: RoundShapeView = RoundShapeView(context, true)
    private var badge: TitleTextView = TitleTextView(context)
    var title: TitleTextView = TitleTextView(context)
    private var currency: TitleTextView = TitleTextView(context)
    var txtOldPrice: TitleTextView = TitleTextView(context)
    private var price: TitleTextView = TitleTextView(context)
    private var barrier: Barrier = Barrier(context)

    init {
        background =
            AppUtils.createRoundedDrawable(ColorProvider.grayBorder, SizeProvider.selectImageRadius.toInt(), true)
        title.setTextSizePixel(SizeProvider.normalTextSize)
        title.setTextColor(ColorProvider.blackTextColor)
        title.minLines = 2
        title.maxLines = 2
        title.ellipsize = TextUtils.TruncateAt.END
        badge.setTextSizePixel(SizeProvider.normalTextSize)
        badge.setTextColor(ColorProvider.blackTextColor)
        badge.setPadding(SizeProvider.verySmallPadding)
        badge.background = DrawableBuilder()
            .solidColor(ColorProvider.yellowBadgeColor)
            .cornerRadius(SizeProvider.dpToPx(8))
            .build()
        // Hidden until setup finds an old price.
        badge.visibility= View.GONE
        currency.setTextSizePixel(SizeProvider.smallTextSize)
        currency.setTextColor(ColorProvider.blackTextColor)
        txtOldPrice.setTextSizePixel(SizeProvider.smallTextSize)
        txtOldPrice.setTextColor(ColorProvider.blackTextColor)
        price.setTextSizePixel(SizeProvider.mediumTextSize)
        price.setBold(true)
        price.setTextColor(ColorProvider.blackTextColor)

        // A height of 0 with both vertical edges tied to the parent makes the image fill the card
        // height, less the small padding above and below.
        addView(imageView, ParamsProvider.Constraint.get(LayoutParams.WRAP_CONTENT, 0))
        addView(badge, ParamsProvider.Constraint.wrapContent())
        addView(title, ParamsProvider.Constraint.defaultParams())
        // In RTL layouts the currency label is added after the prices
        if (!LanguageManager.getCurrentLang().rtl) {
            addView(currency, ParamsProvider.Constraint.wrapContent())
        }
        addView(txtOldPrice, ParamsProvider.Constraint.wrapContent())
        addView(price, ParamsProvider.Constraint.defaultParams())
        if (LanguageManager.getCurrentLang().rtl) {
            addView(currency, ParamsProvider.Constraint.wrapContent())
        }

        // The barrier needs its own id so that the title can be constrained to it.
        barrier.id = View.generateViewId()
        barrier.type = Barrier.TOP
        // The barrier's top follows the highest of the price row views, so the title ends above
        // whichever of them is tallest.
        barrier.referencedIds = intArrayOf(txtOldPrice.id, price.id, currency.id)
        addView(barrier, ParamsProvider.Constraint.defaultParams().margins(0, 0, 0, 0))

        applyConstraints()

    }

    /**
     * Runs after every addView call so the cloned set holds all the children. It then connects
     * each view and applies the set back onto this layout.
     */
    private fun applyConstraints() {
        val constraintSet = ConstraintSet()
        constraintSet.clone(this)

        constraintSet.connect(imageView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, SizeProvider.mediumPadding)
        constraintSet.connect(imageView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, SizeProvider.smallPadding)
        constraintSet.connect(imageView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, SizeProvider.smallPadding)

        constraintSet.connect(title.id, ConstraintSet.START, imageView.id, ConstraintSet.END, SizeProvider.generalPadding)
        constraintSet.connect(title.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, SizeProvider.generalMargin)
        constraintSet.connect(title.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, SizeProvider.generalMargin)
        // With its top on the parent and its bottom on the barrier, the fixed two-line title sits
        // between the card top and the price row.
        constraintSet.connect(title.id, ConstraintSet.BOTTOM, barrier.id, ConstraintSet.TOP, SizeProvider.smallPadding)

        constraintSet.connect(currency.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, SizeProvider.largePadding)
        // In right-to-left languages the currency follows the price; otherwise it leads the row,
        // right after the image.
        constraintSet.connect(currency.id, ConstraintSet.START, if (LanguageManager.getCurrentLang().rtl) price.id else imageView.id, ConstraintSet.END, SizeProvider.generalMargin)

        constraintSet.connect(txtOldPrice.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, SizeProvider.largePadding)
        constraintSet.connect(txtOldPrice.id, ConstraintSet.START, if (LanguageManager.getCurrentLang().rtl) imageView.id else currency.id, ConstraintSet.END, SizeProvider.smallPadding)

        constraintSet.connect(price.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, SizeProvider.largePadding)
        constraintSet.connect(price.id, ConstraintSet.START, txtOldPrice.id, ConstraintSet.END, SizeProvider.smallPadding)
        // The price ends at the badge's start, so the row cannot run under the badge, which alone
        // is pinned to the card end.
        constraintSet.connect(price.id, ConstraintSet.END, badge.id, ConstraintSet.START, SizeProvider.smallPadding)

        constraintSet.connect(badge.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, SizeProvider.largePadding)
        constraintSet.connect(badge.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, SizeProvider.normalPadding)

        constraintSet.applyTo(this)
    }

    /**
     * Only the first SKU and its first media are shown; with none, the image stays empty.
     */
    fun setup(homeItem: HomeItem) {
        homeItem.skus?.firstOrNull()?.media?.firstOrNull()?.let { media ->
            imageView.loadMediaOnPreDraw(media)
        }
        title.text = homeItem.name
        // The price section reads only the first SKU. A buyLimit above 0 counts as in stock; 0 or
        // less shows the out-of-stock state.
        homeItem.skus?.get(0)?.let { sku ->
            if (sku.buyLimit > 0) {
                currency.text = Preferences.instance?.country?.currency
                currency.visibility = View.VISIBLE
                // Colour and currency visibility are set again here because an earlier setup call
                // on this cell may have taken the out-of-stock branch.
                price.setTextColor(ColorProvider.blackTextColor)
                // An old price marks a discount. It is shown struck through before the current
                // price, and the badge appears with it.
                if(homeItem.skus?.get(0)?.price?.oldPrice != null) {
                    txtOldPrice.text = PriceFormatter.formatPriceText(homeItem.skus?.get(0)?.price?.oldPrice ?: "0.0")
                    txtOldPrice.setStrikeThrough(true)
                    badge.visibility = View.VISIBLE
                    txtOldPrice.visibility = View.VISIBLE
                    // Badge text colour and background change only when the SKU supplies them.
                    // Otherwise the values last applied to this cell remain, starting with black
                    // text on the yellow background from init.
                    homeItem.skus?.get(0)?.price?.badge?.textColor?.let { value ->
                        badge.setTextColor(ColorProvider.parseColor(value))
                    }
                    badge.text = homeItem.skus?.get(0)?.price?.badge?.text ?: ""
                    homeItem.skus?.get(0)?.price?.badge?.backgroundColor?.let { value ->
                        badge.background = DrawableBuilder()
                            .solidColor(ColorProvider.parseColor(value))
                            .cornerRadius(SizeProvider.dpToPx(8))
                            .build()
                    }
                } else {
                    badge.visibility = View.GONE
                    txtOldPrice.visibility = View.GONE
                }
                // A missing price passes an empty string to the formatter.
                price.text = PriceFormatter.formatPriceText(homeItem.skus?.get(0)?.price?.price ?: "")
            } else {
                // Out of stock: the label replaces the price in gray, and the currency, badge and
                // old price are hidden whatever an earlier call showed.
                price.text = StringProvider.outOfStock
                price.setTextColor(ColorProvider.grayTextColor)
                currency.visibility = View.GONE
                badge.visibility = View.GONE
                txtOldPrice.visibility = View.GONE
            }
        }
    }

}
