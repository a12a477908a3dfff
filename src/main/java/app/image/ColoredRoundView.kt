/*
 * Gives a ResourceIconView a generated id and shortcuts for its fill color and uniform padding.
 */
package app.image

import android.content.Context

import com.lanrevan.LanrevanUtils.Resources.ResourceIconView

class ColoredRoundView(context: Context) : ResourceIconView(context) {

    init {
        id = generateViewId()
    }

    fun setColor(color: Int) {
        setFillColor(color)
    }

    /**
     * The single-argument overload resolves to View's four-argument setPadding, so it does not
     * recurse.
     */
    fun setPadding(padding: Int) {
        setPadding(padding, padding, padding, padding)
    }
}
