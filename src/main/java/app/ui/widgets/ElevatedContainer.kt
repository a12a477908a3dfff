/*
 * A LinearLayout that gets a generated id at construction and takes its elevation and shadow
 * outline only once applyShadowOutline is called.
 */
package app.ui.widgets

import android.content.Context
import android.widget.LinearLayout
import com.lanrevan.dabdoob.core.provider.NZOutlineProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider

open class ElevatedContainer(context: Context) : LinearLayout(context) {
    init {
        id = generateViewId()
    }
    /**
     * Uses the same elevation and outline values that StyledButton sets in its init.
     */
    fun applyShadowOutline(){
        clipToPadding = false
        clipToOutline = false
        elevation = SizeProvider.dpToPx(8).toFloat()
        outlineProvider = NZOutlineProvider(Int.MAX_VALUE.toFloat() , 1f, 0.85f, SizeProvider.dpToPx(10))
    }


}
