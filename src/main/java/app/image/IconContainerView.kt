/*
 * Hosts a single ResourceIconView that fills the frame. setIcon records the icon string in
 * currentIcon before forwarding it, and setColor forwards the fill color.
 */
package app.image

import android.content.Context
import android.widget.FrameLayout

import com.lanrevan.LanrevanUtils.Resources.ResourceIconView
import com.lanrevan.dabdoob.core.provider.ParamsProvider

open class IconContainerView(context: Context) : FrameLayout(context) {

    private val iconView: ResourceIconView = ResourceIconView(context)
    var currentIcon: String? = null
    init {
        id = generateViewId()
        addView(iconView, ParamsProvider.Frame.fullScreen())
    }


    fun setColor(color: Int) {
        iconView.setFillColor(color)
    }

    fun setIcon(iconValue: String) {
        currentIcon = iconValue
        iconView.setIcon(iconValue)
    }

    /**
     * Padding on the container insets the full-size icon equally on all sides.
     */
    fun setPadding(padding: Int) {
        setPadding(padding, padding, padding, padding)
    }
}
