/*
 * Shows a card for one reel's product: an image, title and subtitle, a price row and a cart
 * counter, all for the first SKU that has a video. bindData picks that SKU, fills the texts and
 * posts refreshStock. refreshStock branches on buyLimit into an out-of-stock animation or an
 * in-stock setup. The in-stock setup reads the cart count from CartManager and the currency from
 * Preferences. The counter's plus and minus buttons pass the bound PlaylistItem to the callbacks
 * given to the constructor. The outOfStuck flag is shared by refreshStock, updateDefaultCount and
 * setOutOfStuck, and while it is true updateDefaultCount does nothing.
 */
package com.lanrevan.dabdoob.presenter.ui.reels.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.children
import app.common.AppUtils
import app.format.PriceFormatter
import app.media.animateWidth
import app.media.bounceIn
import app.media.fadeInFromBottom
import app.media.fadeOutToBottom
import app.media.loadImageWithPlaceholder
import app.widget.TitleTextView
import playlist.PlaylistItem
import com.lanrevan.dabdoob.core.entity.SkuItem
import com.lanrevan.dabdoob.core.preferences.CartManager
import com.lanrevan.dabdoob.core.preferences.Preferences
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider
import com.lanrevan.dabdoob.presenter.generalviews.CounterView
import db.LanguageManager
import image.RoundedShapeImageView
import toast.ToastPresenter as Dialogs

/**
 * The constructor needs two callbacks and has no (Context, AttributeSet) form, so this view can
 * only be built in code, not inflated from XML.
 */
@SuppressLint("ViewConstructor")
class SkuView(context: Context, onIteratedClickListener : (PlaylistItem) -> Unit, onDeterioratedClickListener : (PlaylistItem) -> Unit) : ConstraintLayout(context) {

    /**
     * These hold the constructor callbacks; bindData wires them to the counter with whichever item
     * was bound last.
     */
    private val plusListener : (PlaylistItem) -> Unit
    private val minusListener : (PlaylistItem) -> Unit
    private val videoView = RoundedShapeImageView(context)
    private val titleView = TitleTextView(context).apply {
        this.maxLines = 2
        this.ellipsize = TextUtils.TruncateAt.END
        this.setTextColor(ColorProvider.black)
        this.setTextSizePixel(SizeProvider.normalTextSize)
        this.setSemiBoldTypeface()
    }
    private val subtitleView = TitleTextView(context).apply {
        this.ellipsize = TextUtils.TruncateAt.END
        this.setSingleLine()
        this.setTextColor(ColorProvider.grayButton)
        this.setTextSizePixel(SizeProvider.normalTextSize)
    }
    /**
     * animateOutOfStock checks this view's visibility and bounces it in only when it is GONE.
     */
    private val outOfStockView = TitleTextView(context).apply {
        this.text = StringProvider.outOfStock
        this.ellipsize = TextUtils.TruncateAt.END
        this.setSingleLine()
        this.setTextColor(ColorProvider.grayButton)
        this.setTextSizePixel(SizeProvider.normalTextSize)
        this.setSemiBoldTypeface()
    }
    private val currencyView = TitleTextView(context).apply {
        this.setTextColor(ColorProvider.black)
        this.setTextSizePixel(SizeProvider.dpToPx(10))
    }
    private val oldPriceView = TitleTextView(context).apply {
        this.setSingleLine()
        this.setTextColor(ColorProvider.black)
        this.ellipsize = TextUtils.TruncateAt.END
        // Assigning paintFlags replaces any flags already set, leaving only strike-through to mark
        // the old price.
        this.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
        this.setTextSizePixel(SizeProvider.normalTextSize)
    }
    private val priceView = TitleTextView(context).apply {
        this.setSingleLine()
        this.setTextColor(ColorProvider.black)
        this.setBold(true)
        this.ellipsize = TextUtils.TruncateAt.END
        this.setTextSizePixel(SizeProvider.dpToPx(18))
    }
    /**
     * INVISIBLE keeps its space in the layout; only animateInStock makes it VISIBLE.
     */
    private val counterView = CounterView(context).apply {
        visibility = INVISIBLE
        setDirection(LanguageManager.getCurrentLang().rtl)
    }
    // Price row; its order follows the text direction of the current language
    private val priceLayout = LinearLayout(context).apply {
        this.orientation = LinearLayout.HORIZONTAL
        if (!LanguageManager.getCurrentLang().rtl) {
            this.addView(currencyView,ParamsProvider.Linear.wrapContent().margins(0,0,0, 0))
            this.addView(oldPriceView,ParamsProvider.Linear.wrapContent().margins(SizeProvider.verySmallMargin, 0,0,0))
            this.addView(priceView,ParamsProvider.Linear.wrapContent().margins(SizeProvider.verySmallMargin, 0,0,0))
        }
        else{
            // In RTL the price comes first with no margin, and the gap sits before old price and
            // currency instead.
            this.addView(priceView,ParamsProvider.Linear.wrapContent())
            this.addView(oldPriceView,ParamsProvider.Linear.wrapContent().margins(SizeProvider.verySmallMargin, 0,0,0))
            this.addView(currencyView,ParamsProvider.Linear.wrapContent().margins(SizeProvider.verySmallMargin, 0,0,0))
        }
    }
    private val infoLayout = LinearLayout(context).apply {
        this.orientation = LinearLayout.VERTICAL
        this.addView(titleView, ParamsProvider.Linear.defaultParams().margins(0, 0, 0, SizeProvider.verySmallPadding))
        this.addView(subtitleView, ParamsProvider.Linear.defaultParams().margins(0, 0, 0, SizeProvider.verySmallPadding))
        this.addView(outOfStockView, ParamsProvider.Linear.defaultParams().margins(0, SizeProvider.smallPadding, 0, 0))
        this.addView(priceLayout, ParamsProvider.Linear.fullScreen())
    }
    /**
     * Set by bindData; updateDefaultCount finds the cart entry by this SKU's id.
     */
    private var selectedSku : SkuItem? = null
    /**
     * True when the bound SKU's buyLimit is 0, or when set from outside through setOutOfStuck.
     */
    private var outOfStuck = false
    init {
        minusListener = onDeterioratedClickListener
        plusListener = onIteratedClickListener
        clipToPadding = false
        val normalPadding = SizeProvider.normalPadding
        setPadding(normalPadding, normalPadding, normalPadding, normalPadding)
        background = AppUtils.createRoundedDrawable( ColorProvider.white,
            SizeProvider.selectImageRadius.toInt(),
            false)

        addView(videoView, ParamsProvider.Constraint.get(SizeProvider.varyXBigTextSize, SizeProvider.varyXBigTextSize).margins(0, 0, SizeProvider.generalMargin, 0))
        // The end margin of emptyListIconSize plus generalMargin keeps the text clear of the
        // counter pinned to the top end corner.
        addView(infoLayout, ParamsProvider.Constraint.defaultParams().margins(SizeProvider.generalMargin, 0, SizeProvider.emptyListIconSize + SizeProvider.generalMargin, 0))
        addView(counterView, ParamsProvider.Constraint.get(ViewGroup.LayoutParams.WRAP_CONTENT, SizeProvider.variantChipImageSize * 2))

        val constraint = ConstraintSet()
        // Each child needs an id before clone, because ConstraintSet records and connects views by
        // id.
        this.children.forEach {
            it.id = generateViewId()
        }
        constraint.clone(this@SkuView)
        constraint.connect(videoView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        constraint.connect(videoView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        constraint.connect(counterView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        constraint.connect(counterView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        constraint.connect(infoLayout.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        constraint.connect(infoLayout.id, ConstraintSet.START, videoView.id, ConstraintSet.END)
        constraint.connect(infoLayout.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        constraint.applyTo(this@SkuView)
    }
    /**
     * Shows the out-of-stock label if it is hidden and animates the counter out. If the counting
     * part is visible it fades down. Otherwise a visible initial button gets a width animation
     * with accent text, which turns white again in the callback. The price row is then hidden.
     */
    private fun animateOutOfStock() {
        if(outOfStockView.visibility == GONE)
            outOfStockView.bounceIn()
        if(counterView.countingView.visibility == VISIBLE)
            counterView.countingView.fadeOutToBottom(false)
        else {
            if(counterView.initialButton.visibility == VISIBLE) {
                counterView.initialButton.setTextColor(ColorProvider.accentColor)
                counterView.initialButton.animateWidth( true, SizeProvider.emptyListIconSize, 0) {
                    counterView.initialButton.setTextColor(ColorProvider.white)
                }
            }
        }
        priceLayout.visibility = GONE
    }
    /**
     * Only a buyLimit of exactly 0 counts as out of stock; any other value, negative included,
     * takes the in-stock path.
     */
    private fun refreshStock(sku : SkuItem, view : SkuView) {
        when(sku.buyLimit) {
            0 -> {
                view.outOfStuck = true
                view.animateOutOfStock()
            }
            else -> {
                view.outOfStuck = false
                view.animateInStock(sku)
            }
        }
    }
    private fun animateInStock(sku: SkuItem) {
        outOfStockView.visibility = GONE
        counterView.visibility = VISIBLE
        // The count comes from the cart entry whose SKU id matches. If there is no manager, no
        // cart or no match, it is 0. For example, a cart line with count 3 makes the counter start
        // at 3.
        val defaultCount = (CartManager.instance?.getCart()?.cart?.find { it.sku.id == sku.id })?.count ?: 0
        // buyLimit becomes the counter's maximum, and reaching it shows the add-to-cart error
        // dialog anchored to the counter.
        counterView.onMaximumReached(sku.buyLimit) {Dialogs.show(counterView.context, StringProvider.maximumAddToCartError, counterView)}
        counterView.setDefaultCount(defaultCount)

        // The row is GONE only after the out-of-stock path, so it fades back in just then.
        if(priceLayout.visibility == GONE) {
            priceLayout.fadeInFromBottom {}
        }

        currencyView.text = Preferences.instance?.country?.currency
        val price = sku.price
        // A missing old or current price shows as empty text, not as a formatted zero.
        oldPriceView.text = if(price.oldPrice != null) {
            PriceFormatter.formatPriceText(price.oldPrice)
        } else ""
        priceView.text = if(price.price != null) {
            PriceFormatter.formatPriceText(price.price)
        } else ""

        outOfStockView.visibility = GONE
    }

    /**
     * If no SKU has a video, the early return happens before the assignment, so selectedSku, texts
     * and listeners all keep the previous bind's values.
     */
    fun bindData(reels: PlaylistItem) {
        val product = reels.product
        selectedSku = product.skus.firstOrNull {
            it.skuVideo != null
        } ?: return
        val sku = selectedSku!!
        // Only the first media URL is loaded; with no media or no URL, the image is left as it
        // was.
        sku.media.firstOrNull()?.url?.let { videoView.loadImageWithPlaceholder(it) }
        // The subtitle shows the SKU name only when it differs from the product name; otherwise it
        // is cleared.
        if(product.name == sku.name) {
            titleView.text = product.name
            subtitleView.text = ""
        } else {
            titleView.text = product.name
            subtitleView.text = sku.name
        }
        // Posted, so the stock check and its animations run on a later main-thread pass, after
        // bindData returns.
        post {
            refreshStock(sku = sku, view = this@SkuView)
        }
        // The callbacks are replaced on every bind so they report the current reels item, not an
        // earlier one.
        counterView.onMinusClicked = {
            minusListener.invoke(reels)
        }
        counterView.onPlusClicked = {
            plusListener.invoke(reels)
        }
    }
    /**
     * Re-reads the selected SKU's cart count, for example after the cart changed elsewhere.
     * Out-of-stock cards are skipped because their counter has been animated away.
     */
    fun updateDefaultCount() {
        if(outOfStuck)
            return
        val defaultCount = (CartManager.instance?.getCart()?.cart?.find { it.sku.id == selectedSku?.id })?.count ?: 0
        counterView.setDefaultCount(defaultCount)
    }

    /**
     * Only sets the flag and runs no animation, so it changes whether updateDefaultCount acts but
     * not what is shown.
     */
    fun setOutOfStuck(outOfStuck: Boolean) {
        this.outOfStuck = outOfStuck
    }

}
