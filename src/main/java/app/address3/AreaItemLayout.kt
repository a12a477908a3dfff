/*
 * Builds a two-line area row: a dark title over a smaller gray description, stacked vertically and
 * centred in a row at least 60 dp high.
 */
package app.address3

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import app.widget.TitleTextView
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import top.defaults.drawabletoolbox.DrawableBuilder

class AreaItemLayout(context: Context) : LinearLayout(context) {
    private val titleView: TitleTextView
    private val descriptionView: TitleTextView

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_VERTICAL
        minimumHeight = SizeProvider.dpToPx(60)
        background = DrawableBuilder().solidColor(ColorProvider.defaultBackground).build()

        val itemPadding = SizeProvider.normalPadding
        // Relative padding puts normalPadding only at the start and bottom; top and end stay zero.
        setPaddingRelative(itemPadding, 0, 0, itemPadding)

        // The title is added first, so it sits above the description.
        titleView = createTitleView()
        addView(titleView, ParamsProvider.Linear.wrapContent())

        descriptionView = createDescriptionView()
        addView(descriptionView, ParamsProvider.Linear.wrapContent())
    }

    private fun createTitleView() : TitleTextView {
        return TitleTextView(context)
            .apply {
                setTextColor(ColorProvider.blackTextColor)
                setTextSizePixel(SizeProvider.mediumTextSize)
            }
    }

    private fun createDescriptionView() : TitleTextView {
        return TitleTextView(context)
            .apply {
                setTextColor(ColorProvider.grayTextColor)
                setTextSizePixel(SizeProvider.normalTextSize)
            }
    }

    /**
     * The pair's first value becomes the title and the second the description, e.g. Pair("A", "B")
     * shows A above B.
     */
    fun bindArea(area: Pair<String, String>) {
        descriptionView.text = area.second
        titleView.text = area.first
    }
}
