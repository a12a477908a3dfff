/*
 * A rounded, padded text label that shows a message with text and background colors given as
 * strings. It starts with a fixed green default message, and set replaces that with the text and
 * colors of a CouponStatus.
 */
package app.checkout.items

import android.content.Context
import android.graphics.Color
import app.view.setRoundedBackground
import app.widget.TitleTextView
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.network.model.response.CouponStatus

class CouponMessageView(context: Context) : TitleTextView(context) {

    init {
        showMessage("Discount code applied to non-sale items." , "#509E5D" , "#DFFFE6")
        setPadding(SizeProvider.dpToPx(16))
    }

    /**
     * Color.parseColor throws on an unknown or malformed string, so this returns the given default
     * instead.
     */
    private fun parseColorOr(color: String, default: Int): Int {
        return try {
            Color.parseColor(color)
        } catch (e: Exception) {
            default
        }
    }

    fun showMessage(text: String, textColor: String, bgColor: String) {
        // The fallbacks are black for the background and white for the text.
        setRoundedBackground(SizeProvider.dpToPx(16), parseColorOr(bgColor, Color.BLACK), 0)
        setTextColor(parseColorOr(textColor, Color.WHITE))
        this.text = text
    }

    fun set(couponStatus: CouponStatus) {
        showMessage(couponStatus.message, couponStatus.textColor, couponStatus.backgroundColor)
    }

}
