/*
 * Adds a small round dot over the top-left corner of an icon container and lets callers show or
 * hide it.
 */
package app.toolbar

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import app.image.IconContainerView
import app.view.setRoundedBackground
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider

class NotificationDotIcon(context: Context) : IconContainerView(context) {
    private val dot = View(context)
    private val dotSize = SizeProvider.dpToPx(8)

    init {
        // An 8 dp square with a radius of half its side, making a circle; LEFT rather than START
        // keeps it on the left in right-to-left layouts. It shows until it is hidden.
        addView(dot, ParamsProvider.Frame.get(dotSize, dotSize).gravity(Gravity.TOP or Gravity.LEFT))
        dot.setRoundedBackground(dotSize / 2, Color.parseColor("#F60000"))
    }

    fun setDotVisible(visible: Boolean) {
        if (visible)
            dot.visibility = View.VISIBLE
        else
            dot.visibility = View.GONE
    }

}
