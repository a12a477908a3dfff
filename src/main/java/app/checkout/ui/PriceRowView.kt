/*
 * Lays out one price line: a title on the start side, a small gray subtext placed after the title,
 * and a formatted value on the end side. The isEnd flag set at construction chooses black, large,
 * bold styling for the closing line and gray, medium text for the others. setData then fills the
 * texts and replaces the bold setting of title and value with the entry's own bold flag.
 */
package app.checkout.ui

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import app.format.PriceFormatter
import app.widget.TitleTextView
import com.lanrevan.dabdoob.core.entity.checkout.Calculate
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider

@SuppressLint("ViewConstructor")
class PriceRowView(context: Context, isEnd: Boolean) : RelativeLayout(context) {
    private var titleView = TitleTextView(context)
    private var subtextView = TitleTextView(context)

    private var valueView = TitleTextView(context)

    init {

        titleView.setTextColor(if (!isEnd) ColorProvider.grayTextColor else ColorProvider.blackTextColor)
        subtextView.setTextColor(ColorProvider.grayTextColor)
        valueView.setTextColor(if (!isEnd) ColorProvider.grayTextColor else  ColorProvider.blackTextColor)

        titleView.setTextSizePixel(if (!isEnd)  SizeProvider.mediumTextSize else SizeProvider.largeTextSize)
        valueView.setTextSizePixel(if (!isEnd)  SizeProvider.mediumTextSize else SizeProvider.largeTextSize)
        subtextView.setTextSizePixel(SizeProvider.smallTextSize)

        // This bold setting holds only until setData, which applies the entry's bold flag to both
        // views.
        titleView.setBold(isEnd)
        valueView.setBold(isEnd)

        addView(
            titleView,
            ParamsProvider.Relative.wrapContent().alignParentStart().margins(SizeProvider.normalPadding, 0, 0, 0)
        )
        addView(
            subtextView,
            ParamsProvider.Relative.wrapContent().toEndOf(titleView.id).centerVertical()
                .margins(SizeProvider.verySmallPadding, 0, 0, 0)
        )
        addView(
            valueView,
            ParamsProvider.Relative.wrapContent()
                .alignParentEnd().margins(0, 0, SizeProvider.normalPadding, 0)
        )

        titleView.setGravity(Gravity.START)
    }
    fun setData(calculateItem: Calculate) {
        titleView.text= calculateItem.name
        // With ANY_RTL, the value is laid out right-to-left when its text holds any strong
        // right-to-left character.
        valueView.setTextDirection(View.TEXT_DIRECTION_ANY_RTL)
        valueView.text= PriceFormatter.formatPriceText(calculateItem.value)
        titleView.setBold(calculateItem.bold)
        valueView.setBold(calculateItem.bold)
        // A null subtext leaves the subtext view unchanged, so only entries that carry a subtext
        // write to it.
        if (calculateItem.subtext != null)
            subtextView.text = calculateItem.subtext
    }
}
