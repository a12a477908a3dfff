/*
 * Shows one suggested search term as a text chip in an item list. setup3 builds the padded,
 * centred text with a rounded border background and marks the row wrap-content. bind writes the
 * item's name and sets a debounced click that passes that name to the callback stored by
 * setOnClick. The callback is read at tap time, not at bind time, so a setOnClick made after bind
 * still receives the taps.
 */
package search

import android.content.Context
import app.common.AppUtils
import app.widget.TitleTextView
import com.lanrevan.dabdoob.core.entity.HomeItem
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.presenter.generalviews.ViewClickUtil
import com.lanrevan.dabdoob.presenter.generalviews.adapter.LanrevanItemView

/**
 * A suggested search term, shown as a rounded chip. A tap hands the term to the setOnClick
 * callback; before setOnClick it does nothing.
 */
class BeforeSearchItemView(context: Context) : LanrevanItemView<HomeItem>(context) {
    private lateinit var termText: TitleTextView
    private var onClick: ((String) -> Unit)? = null

    override fun setup3() {
        termText = TitleTextView(context)
        termText.centerText()
        termText.setTextColor(ColorProvider.blackTextColor)
        termText.setTextSizePixel(SizeProvider.mediumTextSize)
        termText.setPadding(SizeProvider.normalPadding, SizeProvider.smallPadding, SizeProvider.normalPadding, SizeProvider.smallPadding)
        termText.background = AppUtils.createRoundedDrawable(ColorProvider.grayBorder, Int.MAX_VALUE, true)
        addFullWidthView(termText, ParamsProvider.Frame.wrapContent().margins(SizeProvider.verySmallPadding))
        // Tells the list to size this row to its content rather than stretching it.
        param = PARAM.WRAP_CONTENT
    }

    override fun bind(value: HomeItem?, position: Int) {
        // A null item or a null name binds an empty string, and a tap then passes that empty
        // string to the callback.
        val term = value?.name ?: ""
        termText.text = term
        // The click captures the term of this bind, so a reused view reports the term it shows
        // now.
        ViewClickUtil.setDebouncedClickListener(termText) {
            onClick?.invoke(term)
        }
    }

    fun setOnClick(action: (String) -> Unit) {
        onClick = action
    }
}
