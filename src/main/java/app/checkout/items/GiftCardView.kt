/*
 * Shows a gift card's sender, recipient and message as gray label-value pairs. A horizontal
 * From/To row sits above a horizontal Message row, and the two rows are stacked vertically. init
 * builds and styles every child view once, and the labels get their fixed text there. setup only
 * fills the three value texts, so one instance can be rebound to another card.
 */
package app.checkout.items

import android.content.Context
import android.widget.LinearLayout
import app.widget.TitleTextView
import com.lanrevan.dabdoob.core.entity.GiftCard
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider

class GiftCardView(context: Context) : LinearLayout(context) {

    /**
     * Each label (txtTo, txtFrom, txtMessage) is paired with a value view (txtTValue, txtFValue,
     * txtMessageValue) placed to its right in the same row.
     */
    private val txtTo = TitleTextView(context)
    private val txtTValue = TitleTextView(context)
    private val txtFrom = TitleTextView(context)
    private val txtFValue = TitleTextView(context)
    private val fromToLayout = LinearLayout(context)
    private val txtMessage = TitleTextView(context)
    private val txtMessageValue = TitleTextView(context)
    private val messageLayout = LinearLayout(context)

    init {
        orientation = VERTICAL
        addView(fromToLayout, ParamsProvider.Linear.wrapContent())
        // The top margin separates the message row from the from/to row above it.
        addView(messageLayout, ParamsProvider.Linear.wrapContent().margins(0, SizeProvider.verySmallPadding, 0, 0))
        fromToLayout.orientation = HORIZONTAL
        fromToLayout.addView(txtFrom, ParamsProvider.Linear.wrapContent().margins(0, 0, SizeProvider.verySmallPadding, 0))
        // The larger end margin after the sender value sets the From pair apart from the To pair.
        fromToLayout.addView(txtFValue, ParamsProvider.Linear.wrapContent().margins(0, 0, SizeProvider.smallPadding, 0))
        fromToLayout.addView(txtTo, ParamsProvider.Linear.wrapContent().margins(0, 0, SizeProvider.verySmallPadding, 0))
        fromToLayout.addView(txtTValue, ParamsProvider.Linear.wrapContent())

        messageLayout.orientation = HORIZONTAL

        messageLayout.addView(txtMessage, ParamsProvider.Linear.wrapContent().margins(0, 0, SizeProvider.verySmallPadding, 0))
        messageLayout.addView(txtMessageValue, ParamsProvider.Linear.wrapContent().margins(0, 0, SizeProvider.smallPadding, 0))

        txtFrom.setTextSizePixel(SizeProvider.normalTextSize)
        txtFrom.setTextColor(ColorProvider.grayTextColor)
        txtFrom.text = "${StringProvider.checkoutFrom}:"

        txtTo.setTextSizePixel(SizeProvider.normalTextSize)
        txtTo.setTextColor(ColorProvider.grayTextColor)
        txtTo.text = "${StringProvider.checkoutTo}:"

        txtMessage.setTextSizePixel(SizeProvider.normalTextSize)
        txtMessage.setTextColor(ColorProvider.grayTextColor)
        txtMessage.text = "${StringProvider.message}:"

        txtTValue.setTextSizePixel(SizeProvider.normalTextSize)
        txtTValue.setTextColor(ColorProvider.grayGiftCardDetailText)
        txtFValue.setTextSizePixel(SizeProvider.normalTextSize)
        txtFValue.setTextColor(ColorProvider.grayGiftCardDetailText)
        txtMessageValue.setTextSizePixel(SizeProvider.normalTextSize)
        txtMessageValue.setTextColor(ColorProvider.grayGiftCardDetailText)
    }

    /**
     * This exposes the static Message label, not its value, so callers can restyle or hide it.
     */
    fun getTxtMessage() = txtMessage

    fun setup(giftCard: GiftCard?) {
        // No field is cleared on null, so a view given null keeps the values from the last card it
        // showed.
        if (giftCard == null) return
        txtMessageValue.text = giftCard.message
        txtTValue.text = giftCard.to
        txtFValue.text = giftCard.from

    }

}
