/*
 * Shows attributes as two side-by-side columns: names on the left in gray and values on the right
 * in black, with a medium padding on each side of the gap between the columns.
 */
package app.checkout2

import android.content.Context
import android.widget.LinearLayout
import app.widget.TitleTextView
import com.lanrevan.dabdoob.core.entity.Attribute
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider

class AttributeView (context: Context?): LinearLayout(context) {
    var linearTitle: LinearLayout = LinearLayout(context)
    var linearDescription: LinearLayout = LinearLayout(context)

    init {
        orientation = HORIZONTAL

        linearTitle.orientation = VERTICAL
        linearDescription.orientation = VERTICAL

        addView(linearTitle, ParamsProvider.Linear.wrapContent().margins(0, 0, SizeProvider.mediumPadding, 0))
        addView(linearDescription, ParamsProvider.Linear.wrapContent().margins(SizeProvider.mediumPadding, 0, 0, 0))

    }

    /**
     * Each call appends one name and one value to the bottom of their columns and never removes
     * earlier ones, so a list of attributes is shown by calling this once per item. Names and
     * values share the same text size and bottom margin, which keeps the two columns in step while
     * every entry fits on one line.
     */
    fun setItem(attr: Attribute) {

        val title = TitleTextView(context, false).apply {
            setTextSizePixel(SizeProvider.mediumTextSize)
            setTextColor(ColorProvider.grayTextColor)
            text = attr.name
        }

        linearTitle.addView(title, ParamsProvider.Linear.wrapContent().margins(0, 0, 0, SizeProvider.generalMargin))

        val description = TitleTextView(context, false).apply {
            setTextSizePixel(SizeProvider.mediumTextSize)
            setTextColor(ColorProvider.blackTextColor)
            text = attr.value
        }

        linearDescription.addView(description, ParamsProvider.Linear.wrapContent().margins(0, 0, 0, SizeProvider.generalMargin))

    }

}
