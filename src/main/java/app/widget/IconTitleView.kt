/*
 * Builds a horizontal row with an optional left icon, a title and an optional right icon, all held
 * in an inner LinearLayout inside this vertically centred outer row. Both icons start hidden, and
 * each becomes visible only when its own icon setter is called. The styling setters forward to the
 * title or to the icons.
 */
package app.widget

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import app.image.IconContainerView
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.margin

@SuppressLint("ViewConstructor")
class IconTitleView(
    context: Context,
    iconSize: Int = SizeProvider.iconTitleIconSize,
    titleMarginSize: Int = SizeProvider.smallPadding
) : LinearLayout(context) {

    /**
     * These are public and nullable but assigned once in init, so the ?. calls below skip only
     * when a caller has set a field to null.
     */
    var iconLeft: IconContainerView? = null
    var iconRight: IconContainerView? = null
    var title: TitleTextView? = null
    private var contentLayout: LinearLayout? = null

    init {
        id = generateViewId()
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL

        iconLeft = IconContainerView(context)
        iconRight = IconContainerView(context)
        title = TitleTextView(context)
        contentLayout = LinearLayout(context)
        contentLayout?.orientation = HORIZONTAL

        iconLeft?.visibility = View.GONE
        iconRight?.visibility = View.GONE

        // Each icon gets a square iconSize × iconSize slot, and the title's titleMarginSize margin
        // on its left and right keeps it apart from both icons.
        contentLayout?.addView(iconLeft, ParamsProvider.Linear.get(iconSize, iconSize))
        contentLayout?.addView(
            title,
            ParamsProvider.Linear.wrapContent().gravity(Gravity.CENTER_VERTICAL)
                .margin(titleMarginSize, 0, titleMarginSize, 0)
        )
        contentLayout?.addView(iconRight, ParamsProvider.Linear.get(iconSize, iconSize).gravity(Gravity.CENTER))

        addView(contentLayout)
    }

    fun setBold(bold: Boolean) {
        title?.setBold(bold)
    }

    /**
     * Both icons are tinted even while hidden, so the colour is already applied if one is shown
     * later.
     */
    fun setIconTintColor(color: Int) {
        iconLeft?.setColor(color)
        iconRight?.setColor(color)
    }

    fun setPadding(padding: Int) {
        setPadding(padding, padding, padding, padding)
    }

    fun setTextColor(white: Int) {
        title?.setTextColor(white)
    }

    fun setTextSize(px: Int) {
        title?.setTextSizePixel(px)
    }

    fun setIconLeft(iconValue: String) {
        iconLeft?.visibility = View.VISIBLE
        iconLeft?.setIcon(iconValue)
    }

    fun setIconRight(iconValue: String) {
        iconRight?.visibility = View.VISIBLE
        iconRight?.setIcon(iconValue)
    }

    fun setTitle(text: String?) {
        title?.text = text
    }
}
