package app.ui.divider

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout

import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider

@SuppressLint("ViewConstructor")
class DividerView(
    context: Context,
    useForHorizontalLayout : Boolean, // if true -> one unit wide and full height, one unit high and full width otherwise
    margin: Int, // Set to 0 for no margins
    color: Int? // Set null to keep the default line color
) :
    LinearLayout(context) {
    init {
        id = generateViewId()
        // Default line color is set first; a non-null color then replaces it.
        setBackgroundColor(ColorProvider.lineColor)
        color?.let {
            setBackgroundColor(it)
        }
        // Horizontal layout: oneUnit wide and full height. Otherwise: full width and oneUnit high.
        layoutParams = ParamsProvider.Linear.get(
            if (useForHorizontalLayout) SizeProvider.oneUnit else ViewGroup.LayoutParams.MATCH_PARENT,
            if (!useForHorizontalLayout) SizeProvider.oneUnit else ViewGroup.LayoutParams.MATCH_PARENT
        ).apply {
            // Margins on the thin axis are halved with integer division. For example, margin 5 in
            // a horizontal layout gives left and right 2 each, and top and bottom 5.
            leftMargin = (if (useForHorizontalLayout) margin / 2 else margin)
            rightMargin = (if (useForHorizontalLayout) margin / 2 else margin)
            topMargin = (if (!useForHorizontalLayout) margin / 2 else margin)
            bottomMargin = (if (!useForHorizontalLayout) margin / 2 else margin)
        }
    }
}
