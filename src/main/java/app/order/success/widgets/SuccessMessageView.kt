/*
 * Builds a vertical layout holding a single centred title whose size, colour and text come from
 * the shared providers, all set once at construction.
 */
package app.order.success.widgets

import android.content.Context
import android.widget.LinearLayout
import app.widget.TitleTextView
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider

/**
 * The centred confirmation line under the success mascot.
 */
class SuccessMessageView(context: Context) : LinearLayout(context) {
    /**
     * Added only in init, and nothing here exposes it, so the message text is fixed after
     * construction.
     */
    private val txtMessage = TitleTextView(context)

    init {
        orientation = VERTICAL
        txtMessage.setTextSizePixel(SizeProvider.largeTextSize)
        txtMessage.setTextColor(ColorProvider.blackTextColor)
        txtMessage.setText(StringProvider.orderSuccessfullySubmitted)
        txtMessage.centerText()
        addView(txtMessage, ParamsProvider.Linear.defaultParams())
    }
}
