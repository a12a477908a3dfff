/*
 * Shows a fixed address warning: a large black title stacked over a padded message on a rounded,
 * error-colored background, each with a bottom margin. Both texts start from StringProvider
 * values. The read-only txtTitle and txtMessage properties return the underlying views, so callers
 * can change their text or style after construction.
 */
package app.checkout.ui

import android.content.Context
import android.widget.LinearLayout
import app.widget.TitleTextView
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider
import top.defaults.drawabletoolbox.DrawableBuilder

class AddressWarningView(context: Context) : LinearLayout(context) {
    private val titleView = TitleTextView(context)
    private val messageView = TitleTextView(context)

    val txtMessage: TitleTextView
        get() = messageView

    val txtTitle: TitleTextView
        get() = titleView

    init {
        orientation = VERTICAL
        titleView.text = StringProvider.shoppingAddress
        titleView.setTextSizePixel(SizeProvider.largeTextSize)
        titleView.setTextColor(ColorProvider.blackTextColor)
        messageView.setTextSizePixel(SizeProvider.mediumTextSize)
        messageView.setPadding(SizeProvider.normalPadding)
        messageView.setTextColor(ColorProvider.errorCartTextColor)
        messageView.text = StringProvider.addressWillBeAdded
        // The rounded background is built once from the error background color, with the image
        // corner radius converted to whole pixels for the builder.
        messageView.setBackground(
            DrawableBuilder().solidColor(ColorProvider.errorCartBackColor)
                .cornerRadius(SizeProvider.selectImageRadius.toInt()).build()
        )
        addView(titleView, ParamsProvider.Linear.wrapContent().margins(0,0,0, SizeProvider.generalMargin))
        addView(messageView, ParamsProvider.Linear.defaultParams().margins(0, 0, 0, SizeProvider.generalMargin))


    }

}
