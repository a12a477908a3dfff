/*
 * Shows a compact gift summary row: wrapping thumbnails, a thin vertical divider, and a card label
 * with a count, plus a bordered delete icon at the end. The init block builds this fixed layout
 * with both the thumbnail and card sections hidden. setup then shows each section only when the
 * gift list has at least one entry of that kind. mainLayout, line and iconView are public, so
 * callers can reach them directly.
 */
package app.telsatia

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import app.cart.ui.GiftThumbnails
import app.image.IconContainerView
import app.widget.TitleTextView as TitleView
import com.lanrevan.dabdoob.core.entity.Gift
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.IconProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider
import top.defaults.drawabletoolbox.DrawableBuilder

class GiftSummaryView(context: Context) : RelativeLayout(context) {
    val mainLayout = LinearLayout(context)

    private val giftWrapView = GiftThumbnails(context)
    private val cardsLayout = LinearLayout(context)
    private val cardText = TitleView(context)
    val line = View(context)
    private val countText = TitleView(context)
    val iconView = IconContainerView(context)

    init {
        id = generateViewId()
        mainLayout.orientation = LinearLayout.HORIZONTAL

        cardsLayout.orientation = LinearLayout.VERTICAL
        cardText.setTextSizePixel(SizeProvider.normalTextSize)
        cardText.setTextColor(ColorProvider.blackTextColor)
        cardText.text = StringProvider.giftCard

        countText.setTextSizePixel(SizeProvider.normalTextSize)
        countText.setTextColor(ColorProvider.grayTextColor)
        cardsLayout.addView(cardText, ParamsProvider.Linear.wrapContent())
        cardsLayout.addView(countText, ParamsProvider.Linear.wrapContent())
        line.setBackgroundColor(ColorProvider.grayBorder)

        mainLayout.addView(giftWrapView,
            ParamsProvider.Linear.wrapContent().margins(SizeProvider.generalMargin, 0, SizeProvider.generalMargin, 0))
        // The divider is 1dp wide and stretches to the row's height, separating the thumbnails
        // from the card text.
        mainLayout.addView(line, ParamsProvider.Linear.get(SizeProvider.dpToPx(1), ViewGroup.LayoutParams.MATCH_PARENT))
        mainLayout.addView(cardsLayout,
            ParamsProvider.Linear.wrapContent().margins(SizeProvider.generalMargin, 0, SizeProvider.generalMargin, 0))

        // Both sections start hidden, so an unset summary shows only the icon until setup decides
        // what to display.
        cardsLayout.visibility = View.GONE
        giftWrapView.visibility = View.GONE
        addView(mainLayout, ParamsProvider.Relative.wrapContent())
        // The 40dp icon square sits at the parent's end and is vertically centred, independent of
        // mainLayout, which is anchored at the start.
        addView(iconView, ParamsProvider.Relative.get(SizeProvider.dpToPx(40), SizeProvider.dpToPx(40))
            .margins(0, 0, SizeProvider.generalMargin, 0).centerVertical().alignParentEnd())

        iconView.setIcon(IconProvider.delete)
        iconView.setColor(ColorProvider.accentColor)
        iconView.setPadding(SizeProvider.smallPadding)
        // The radius is truncated to Int before halving; for example, a selectImageRadius of 9.5
        // gives 9 / 2 = 4 px.
        iconView.background = DrawableBuilder().strokeColor(ColorProvider.grayBorder).strokeWidth(SizeProvider.dpToPx(1))
            .cornerRadius(SizeProvider.selectImageRadius.toInt() / 2).build()
    }

    @SuppressLint("SetTextI18n")
    fun setup(gift: List<Gift?>?) {
        // The thumbnails receive the whole list, nulls included; the filters below only decide
        // which sections are visible.
        giftWrapView.setup(gift)
        val cards = gift?.filter { it?.card != null }
        val wraps = gift?.filter { it?.wrapping != null }
        // A null or empty list, or a list with no wrapping, hides the thumbnails.
        if (wraps != null && wraps.isNotEmpty()) {
            giftWrapView.visibility = View.VISIBLE
        } else
            giftWrapView.visibility = View.GONE
        if (cards != null && cards.isNotEmpty()) {
            cardsLayout.visibility = View.VISIBLE
            // With three gifts of which two carry a card, the text is "2 " followed by
            // StringProvider.cards; with exactly one card it is "1 " followed by
            // StringProvider.card.
            countText.text = "${cards.size} ${if (cards.size > 1) StringProvider.cards else StringProvider.card}"
        } else
            cardsLayout.visibility = View.GONE
    }
}
