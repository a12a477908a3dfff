/*
 * Builds a rounded, gray-bordered row that shows an icon with a title and, if asked for, a small
 * accent-colored dot after it. The constructor flag fixes the dot's visibility once. bind fills
 * the embedded title view afterwards and can be called again, since each call only resets the
 * icon, tint, text and text size.
 */
package app.ui.support

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import app.common.AppUtils
import app.widget.IconTitleView
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import top.defaults.drawabletoolbox.DrawableBuilder

@SuppressLint("ViewConstructor")
class SupportItemView(context: Context, isCircle: Boolean = false) : LinearLayout(context) {

    /**
     * Public so callers can reach the icon-title content beyond what bind sets.
     */
    val iconTitleView = IconTitleView(context)
    // Small indicator dot shown beside the title when isCircle is set
    private val dot = View(context)

    init {
        orientation = HORIZONTAL
        addView(
            iconTitleView,
            ParamsProvider.Linear.wrapContent().margins(
                SizeProvider.normalPadding,
                SizeProvider.normalPadding,
                0,
                SizeProvider.normalPadding
            )
        )
        addView(
            dot,
            ParamsProvider.Linear.get(
                SizeProvider.dpToPx(4),
                SizeProvider.dpToPx(4)
            ).margins(0, SizeProvider.normalPadding, 0, SizeProvider.normalPadding)
        )
        // The dot starts hidden. Because GONE takes no space, rows without it are only as wide as
        // the icon-title view needs.
        dot.visibility = GONE
        if (isCircle)
            dot.visibility = VISIBLE
        // A transparent stroke of zero width leaves a plain filled circle in the accent color.
        dot.background = AppUtils.createOvalDrawable(
            ColorProvider.accentColor,
            ColorProvider.transparent,
            0
        )

        background = DrawableBuilder()
            .cornerRadius(SizeProvider.selectImageRadius.toInt())
            .strokeColor(ColorProvider.grayBorder)
            .strokeWidth(SizeProvider.dpToPx(2))
            .build()
    }


    fun bind(icon: String, title: String) {
        iconTitleView.apply {
            setIconLeft(icon)
            setIconTintColor(ColorProvider.accentColor)
            setTitle(title)
            setTextSize(SizeProvider.mediumTextSize)
        }
    }
}
