/*
 * Builds a rounded gray card that stacks a title, a description and a ScoreView vertically, always
 * 150dp tall. updateScore reads a target amount from AppUtils.scaleFactor and the cart from
 * CartManager, then sums the line prices. It picks a CartScoreData variant that supplies both
 * texts, and feeds the score view the ratio of cart total to target. If the target, the cart or
 * any line price is missing, the card is set to GONE and nothing else is updated.
 */
package app.cart

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout

import com.lanrevan.dabdoob.core.entity.CartScoreData
import com.lanrevan.dabdoob.core.entity.LocalCart
import com.lanrevan.dabdoob.core.preferences.CartManager
import com.lanrevan.dabdoob.core.preferences.Preferences
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.presenter.generalviews.cartScore.ScoreView

import db.LanguageManager

import app.common.AppUtils
import app.format.PriceFormatter
import app.widget.TitleTextView

import top.defaults.drawabletoolbox.DrawableBuilder

class CartScoreLayout(context: Context) : LinearLayout(context) {
    private val titleView = TitleTextView(context)
    private val descriptionView = TitleTextView(context).apply {
        textDirection = View.TEXT_DIRECTION_ANY_RTL
    }
    private val scoreView = ScoreView(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL

        // The stroke uses the same color as the fill and has zero width, so the card shows only a
        // flat gray rounded shape.
        background = DrawableBuilder()
            .strokeWidth(0)
            .strokeColor(ColorProvider.grayBox)
            .solidColor(ColorProvider.grayBox)
            .cornerRadius(SizeProvider.selectImageRadius.toInt())
            .build()

        setPadding(SizeProvider.normalPadding, SizeProvider.normalPadding, SizeProvider.normalPadding, SizeProvider.normalPadding)

        addView(titleView, ParamsProvider.Linear.wrapContent())
        // The description and the score view both get a 16dp top margin, which spaces the three
        // rows apart.
        addView(descriptionView, ParamsProvider.Linear.defaultParams().margins(0, SizeProvider.dpToPx(16), 0, 0))
        addView(scoreView, ParamsProvider.Linear.defaultParams().margins(0, SizeProvider.dpToPx(16), 0, 0))

        titleView.apply {
            gravity = Gravity.CENTER_HORIZONTAL
            setTextSizePixel(SizeProvider.mediumTextSize)
        }

        descriptionView.apply {
            gravity = Gravity.CENTER_HORIZONTAL
            setSemiBoldTypeface()
            setTextColor(ColorProvider.grayTextColor)
            setTextSizePixel(SizeProvider.largeTextSize)
        }
    }


    /**
     * Returns null as soon as any line has no rawPrice, so a partial total is never shown. An
     * empty cart sums to 0f. For example, lines (count 2, price 10) and (count 1, price 5.5) give
     * 25.5.
     */
    private fun sumCartPrices(cart: java.util.ArrayList<LocalCart>): Float? {
        var sum = 0f
        for (item in cart) {
            val price = item.sku.price.rawPrice ?: return null
            sum += item.count * price
        }
        return sum
    }

    fun updateScore() {
        val targetPrice = AppUtils.scaleFactor
        if (targetPrice == null) {
            visibility = GONE
            return
        }
        // Unlike the other inputs, missing preferences or country do not hide the card; the text
        // just carries no currency label.
        val currency = Preferences.instance?.country?.currency ?: ""
        val cart = CartManager.instance?.getCart()?.cart
        if (cart == null) {
            visibility = GONE
            return
        }
        val cartPrice = sumCartPrices(cart)
        if (cartPrice == null) {
            visibility = GONE
            return
        }
        // Reaching the target exactly counts as unlocked. When locked, the remaining amount is
        // target minus cart, formatted as text, with the currency placed before it for LTR and
        // after it for RTL. For example, target 50 and cart 35 pass "15.0" to the formatter.
        val data = if (cartPrice >= targetPrice)
            CartScoreData.FreeDeliveryUnlocked(cartPrice)
        else
            CartScoreData.FreeDeliveryLocked(remainingAmount = if (!LanguageManager.getCurrentLang().rtl) "$currency ${PriceFormatter.formatPriceText(
                (targetPrice-cartPrice).toString(), LanguageManager.getCurrentLang().rtl)}" else "${
                PriceFormatter.formatPriceText(
                    (targetPrice-cartPrice).toString(), LanguageManager.getCurrentLang().rtl)} $currency" , cartPrice)

        // For example, 35 / 50 gives 0.7. A cart above the target gives more than 1, but that case
        // takes the unlocked branch, which passes 1f instead.
        val fraction = cartPrice / targetPrice

        if (data is CartScoreData.FreeDeliveryUnlocked)
            scoreView.updateScore(1f, targetPrice, currency)
        else
            scoreView.updateScore(fraction, targetPrice, currency)

        titleView.text = data.title
        descriptionView.text = data.description

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The parent's height spec is replaced with exactly 150dp, while the width spec passes
        // through unchanged.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(SizeProvider.dpToPx(150), MeasureSpec.EXACTLY))
    }

}
