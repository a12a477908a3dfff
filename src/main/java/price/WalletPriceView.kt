/*
 * Shows a fixed wallet-balance label above a larger bold amount, both centered in a vertical
 * layout. setUp fills in the amount and can be called again.
 */
package price

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import app.format.PriceFormatter
import app.widget.TitleTextView
import com.lanrevan.dabdoob.core.preferences.Preferences
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider

/**
 * The wallet balance: a gray label above the amount in the country's currency.
 */
class WalletPriceView(context: Context) : LinearLayout(context) {

    private val txtTitle = TitleTextView(context)
    private val txtPrice = TitleTextView(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        txtTitle.setTextColor(ColorProvider.grayTextColor)
        txtTitle.setTextSizePixel(SizeProvider.mediumTextSize)
        txtTitle.text = StringProvider.walletBalance
        txtPrice.setTextColor(ColorProvider.blackTextColor)
        txtPrice.setTextSizePixel(SizeProvider.xBigTextSize)
        txtPrice.setBold(true)
        addView(txtTitle, ParamsProvider.Linear.wrapContent().gravity(Gravity.CENTER))
        addView(txtPrice, ParamsProvider.Linear.wrapContent().gravity(Gravity.CENTER)
            .margins(0, SizeProvider.generalPadding, 0, 0))
    }

    /**
     * The text is the country's currency, then a space, then the formatted balance. With no
     * preferences or no country the currency is empty, so the text starts with a space. For
     * example, a balance of 12.5 is passed to the formatter as the string "12.5".
     */
    fun setUp(balance: Double) {
        val currency = Preferences.getInstance()?.country?.currency.orEmpty()
        txtPrice.text = currency + " " + PriceFormatter.formatPriceText(balance.toString())
    }
}
