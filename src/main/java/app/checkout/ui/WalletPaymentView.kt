/*
 * Builds a vertical wallet-payment panel in code. The header holds the title and a switch, with a
 * square overlay placed over the switch. Below it sit a bordered box with the balance label and
 * charge text, and a gray message line that starts hidden. bind() shows the overlay only for a
 * non-positive wallet amount, writes the balance with its currency into the charge text, and
 * stores the total price. The switch listener passes each change to the caller, then either shows
 * the message and refreshes it from the stored price, or hides it.
 */
package app.checkout.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import android.widget.RelativeLayout
import app.format.PriceFormatter.formatPriceText
import app.text.StyledText
import app.widget.TitleTextView
import com.lanrevan.dabdoob.core.preferences.Preferences
import com.lanrevan.dabdoob.core.provider.ColorProvider.blackTextColor
import com.lanrevan.dabdoob.core.provider.ColorProvider.grayBorder
import com.lanrevan.dabdoob.core.provider.ColorProvider.grayTextColor
import com.lanrevan.dabdoob.core.provider.ParamsProvider.Linear.Companion.defaultParams
import com.lanrevan.dabdoob.core.provider.ParamsProvider.Relative
import com.lanrevan.dabdoob.core.provider.ParamsProvider.Relative.Companion.wrapContent
import com.lanrevan.dabdoob.core.provider.SizeProvider.dpToPx
import com.lanrevan.dabdoob.core.provider.SizeProvider.largeTextSize
import com.lanrevan.dabdoob.core.provider.SizeProvider.mediumTextSize
import com.lanrevan.dabdoob.core.provider.SizeProvider.normalPadding
import com.lanrevan.dabdoob.core.provider.SizeProvider.normalTextSize
import com.lanrevan.dabdoob.core.provider.SizeProvider.selectImageRadius
import com.lanrevan.dabdoob.core.provider.SizeProvider.smallPadding
import com.lanrevan.dabdoob.core.provider.StringProvider
import com.lanrevan.dabdoob.presenter.generalviews.switch_.SwitchView
import db.LanguageManager
import top.defaults.drawabletoolbox.DrawableBuilder

class WalletPaymentView(context: Context) : LinearLayout(context) {
    /**
     * Holds the last price given to setMessage. It stays null until bind() runs, and while it is
     * null the switch listener shows the message without choosing its text.
     */
    var totalPrice: Double? = null
    private val header = RelativeLayout(context)
    val txtTitle = TitleTextView(context)
    private val switchView = SwitchView(context)
    /**
     * This square is stacked above the switch in the header. Once bind() gives it a click
     * listener, it takes the taps aimed at the switch whenever it is visible.
     */
    private val balanceOverlay = RelativeLayout(context)
    private val balanceBox = RelativeLayout(context)
    private val walletBalanceText = TitleTextView(context)
    private val chargeButton = TitleTextView(context)
    val txtMessage = TitleTextView(context)

    init {
        orientation = VERTICAL

        header.addView(
            switchView,
            Relative.get(dpToPx(50), WRAP_CONTENT)
                .alignParentEnd()
        )

        // It is added after the switch with the same end alignment and a 50dp width, so it lies
        // over the switch, because RelativeLayout draws later children on top.
        header.addView(
            balanceOverlay,
            Relative.get(dpToPx(50), dpToPx(50))
                .alignParentEnd()
        )

        header.addView(
            txtTitle,
            Relative.wrapContent()
                .alignParentStart()
                .centerVertical()
        )

        balanceBox.addView(
            walletBalanceText,
            wrapContent()
                .alignParentStart()
        )

        balanceBox.addView(
            chargeButton,
            wrapContent()
                .alignParentEnd()
                .centerVertical()
        )

        balanceBox.background =
            DrawableBuilder()
                .strokeColor(grayBorder)
                .strokeWidth(dpToPx(2))
                .cornerRadius(selectImageRadius.toInt())
                .build()

        walletBalanceText.setPadding(normalPadding)

        chargeButton.setPadding(normalPadding)

        // Children stack top to bottom in the order they are added: header, balance box, then the
        // message line.
        addView(header, defaultParams())

        addView(
            balanceBox,
            defaultParams()
                .margins(0, normalPadding, 0, 0)
        )

        txtTitle.text = StringProvider.payViaWallet
        txtTitle.setTextSizePixel(largeTextSize)

        txtMessage.setTextSizePixel(normalTextSize)
        txtMessage.setTextColor(grayTextColor)
        walletBalanceText.text = StringProvider.walletBalance
        walletBalanceText.setTextSizePixel(mediumTextSize)
        walletBalanceText.setTextColor(grayTextColor)
        chargeButton.setTextSizePixel(mediumTextSize)
        chargeButton.setTextColor(blackTextColor)
        chargeButton.text = StringProvider.chargeWalletButton

        addView(
            txtMessage,
            defaultParams()
                .margins(0, smallPadding, 0, 0)
        )

        txtMessage.visibility = GONE
    }

    // Consumes clicks over the switch while the overlay is shown.
    private fun onWalletBalanceClick(view: View) {

    }

    /**
     * Stores the price, and picks a message only while the switch is on. For example, 0.0 selects
     * amountWillBePaidWithWallet and 15.0 selects partOfAmountWillBePaidWithWallet. A negative
     * price matches neither branch and leaves the previous text in place.
     */
    private fun setMessage(price: Double) {
        totalPrice = price

        if (switchView.isChecked()) {
            when {
                // This is an exact equality test, so a tiny nonzero price such as 0.0000001 falls
                // into the partial-payment branch.
                price == 0.00 -> {
                    txtMessage.text = StringProvider.amountWillBePaidWithWallet
                }
                price > 0.0 -> {
                    txtMessage.text = StringProvider.partOfAmountWillBePaidWithWallet
                }
            }
        }
    }

    /**
     * Joins the balance and the country currency, with the currency first in LTR and last in RTL.
     * For example, 12.5 becomes the string "12.5" and is passed through formatPriceText before the
     * currency is added.
     */
    private fun setUpWallet(userAmount: Double) {

        val length: Int?
        val stringBalance = "$userAmount"
        val formattedBalance = formatPriceText(stringBalance)
        val isRtl = LanguageManager.getCurrentLang().rtl
        val currency =
            Preferences.getInstance()?.country?.currency
        // If Preferences has no instance, country or currency, the string template writes the word
        // null where the currency would go.
        val stringText = if (isRtl) {
            "$formattedBalance $currency"
        } else {
            "$currency $formattedBalance"
        }
        // This is the span start. In LTR the amount follows the currency and a space, so "KWD
        // 12.500" gives 3..10. In RTL it starts at 0 and ends at formattedBalance.length.
        length = if (!LanguageManager.getCurrentLang().rtl) {
            // A null here in LTR skips the styling block below, so the charge button keeps the
            // label set in init.
            Preferences.getInstance()?.country?.currency?.length
        } else {
            0
        }
        // Enlarges the amount part of the charge button text.
        length?.let {
            StyledText.Builder()
                .setView(chargeButton)
                .setText(stringText)
                .setSize(1.2f)
                .setRelativeSizeStart(it)
                .setRelativeSizeEnd(if (!LanguageManager.getCurrentLang().rtl) stringText.length else formattedBalance.length)
                .build()
        }
    }

    inner class WalletSwitchListener(
        private val onChange: (Boolean) -> Unit
    ) : SwitchView.OnCheckedChangeListener {
        override fun onCheckedChanged(
            switchView: SwitchView,
            isChecked: Boolean
        ) {
            onChange(isChecked)

            if (isChecked) {
                txtMessage.visibility = VISIBLE
                // Calls setMessage again because text is chosen only while the switch is on, so a
                // price bound while the switch was off left the text unchanged.
                totalPrice?.let {
                    setMessage(it)
                }
            } else {
                txtMessage.visibility = GONE
            }
        }
    }

    /**
     * Each call replaces the overlay's click listener, redraws the charge text and stores
     * totalPrice. The message text changes only if the switch is already on.
     */
    fun bind(
        userWallet: Double,
        totalPrice: Double
    ) {
        balanceOverlay.setOnClickListener {
            onWalletBalanceClick(it)
        }
        // A zero or negative balance keeps the overlay visible over the switch.
        if (userWallet > 0) {
            balanceOverlay.visibility = GONE
        } else {
            balanceOverlay.visibility = VISIBLE
        }
        setUpWallet(userWallet)
        setMessage(totalPrice)
    }

    fun setOnCheckChangeListener(onChange: (Boolean) -> Unit) {
        switchView.setOnCheckedChangeListener(
            WalletSwitchListener(onChange)
        )
    }
}
