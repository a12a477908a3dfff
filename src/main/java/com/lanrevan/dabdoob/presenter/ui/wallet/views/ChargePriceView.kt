/*
 * Collects a charge amount in a vertical stack: a gray prompt, a numeric InputField, and a
 * preset-amount list that starts hidden. Every edit runs the InputField callback. It clears any
 * list selection, checks the amount against the Wallet's min and max, records the outcome in
 * trust, and then calls clickButton. setUp must supply the Wallet before any bound is checked,
 * because with wallet null no limit applies. setup fills the list once and prefills the field, and
 * picking a list item writes that amount into the field.
 */
package com.lanrevan.dabdoob.presenter.ui.wallet.views

import app.analytics.AnalyticsManager
import android.annotation.SuppressLint
import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.view.View
import android.widget.LinearLayout
import com.lanrevan.dabdoob.core.entity.wallet.Wallet
import com.lanrevan.dabdoob.core.preferences.Preferences
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider
import com.lanrevan.dabdoob.network.model.dto.pojodto.ScrollMenuPojo
import com.lanrevan.dabdoob.presenter.generalviews.views.menu.MenuScrollItemView
import com.lanrevan.dabdoob.presenter.generalviews.views.menu.MenuScrolling
import app.common.AppUtils
import app.widget.InputField
import app.widget.TitleTextView

@SuppressLint("ViewConstructor")
class ChargePriceView(
    context: Context,
    val focusCallBack: (Float) -> Unit,
    clickButton: () -> Unit,
) : LinearLayout(context) {
    /**
     * Set by a list pick just before the field text is replaced, so the edit that follows keeps
     * the list selection.
     */
    private var priceSelected = false

    var txtMessage = TitleTextView(context)
    var wallet: Wallet? = null
    /**
     * Outcome of the last amount check; it is reset to true at the start of every edit, so an
     * empty field counts as valid.
     */
    var trust = true
    var priceList = MenuScrolling(context, false)
    private var initialized = false
    val editAmount = InputField(context, focusCallBack, { v, price: String ->
        trust = true
        // Typing by hand clears the preset selection, unless the text was set from the list
        if (!priceSelected)
            priceList.setSelectItemAge(-1, null)
            // Runs on every edit, not only under the if, so the flag lasts for just one change.
            priceSelected = false
        if (price.isNotEmpty()) {
            wallet?.let { holder ->
                if (AppUtils.toLatinDigits(price).toDouble() < holder.min) {
                    v.setBgWhenFocus = false
                    var currency = Preferences.getInstance()?.country?.currency ?: ""
                    v.showError(StringProvider.shouldNotBeLessThanError("${currency} ${holder.min}"))
                    trust = false
                }
            }
            wallet?.let { holder ->
                if (AppUtils.toLatinDigits(price).toDouble() > holder.max) {
                    v.setBgWhenFocus = false
                    var currency = Preferences.getInstance()?.country?.currency ?: ""
                    v.showError(StringProvider.shouldBeLessThanError("${currency} ${holder.max}"))
                    trust = false
                }
            }
        } else {
            v.setAccentStyle()
            v.setBgWhenFocus = true
        }
        // Called after each edit whether or not the amount passed; isTrust() then reports the
        // result.
        clickButton()
    })

    init {
        orientation = LinearLayout.VERTICAL
        txtMessage.setTextColor(ColorProvider.grayTextColor)
        txtMessage.setTextSizePixel(SizeProvider.mediumTextSize)
        txtMessage.text = StringProvider.chooseAmountToCharge
        val currency = Preferences.getInstance()?.country?.currency ?: ""
        editAmount.setHint(StringProvider.amount(currency))
        editAmount.textInputEditText.inputType = InputType.TYPE_CLASS_NUMBER
        editAmount.focusCall = {
            if (isTrust() && !it) {
                editAmount.setNormalStyle()
            }
        }
        priceList.visibility = View.GONE
            addView(txtMessage, ParamsProvider.Linear.wrapContent().margins(0, 0, 0, SizeProvider.largePadding))
        addView(editAmount, ParamsProvider.Linear.defaultParams().margins(0, 0, 0, SizeProvider.largePadding))
        addView(priceList, ParamsProvider.Linear.defaultParams().margins(0, 0, 0, SizeProvider.largePadding))
    }

    fun isTrust(): Boolean {
        return trust
    }

    fun setUp(wallet: Wallet) {
        AnalyticsManager.screen("Wallet Page")
        this.wallet = wallet
        // Caps the typed length at the character count of max as printed; a max printing as 500000
        // allows six characters.
        val maxLen = wallet.max.toString().length
        editAmount.textInputEditText.filters = arrayOf(InputFilter.LengthFilter(maxLen))
    }

    fun setup( list: List<Int>) {
        // Only the first call has any effect, and later lists are ignored; the list must not be
        // empty, since first() throws on an empty list.
        if (!initialized) {
            initialized = true
            editAmount.setText(list.first().toString())
            val items = list.map { ScrollMenuPojo(it.toString()) }
            priceList.mainLayout.removeAllViews()
            priceList.setItem(
                items,
                MenuScrollItemView::class.java,
                ColorProvider.accentColor,
                { x ->
                    priceSelected = true
                   // x is the picked item's position, used as an index into list: picking position
                   // 1 of [50, 100, 200] puts 100 in the field.
                   editAmount.setText( list[x as Int].toString())
                }
            )
        }
    }
}
