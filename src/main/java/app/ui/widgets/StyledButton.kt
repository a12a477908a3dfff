/*
 * A pill-shaped LinearLayout with three looks: accent, disabled and gray outline. Each apply
 * method sets isEnabled, replaces the background and, on API 28 and above, the shadow colour, so
 * whichever was called last decides the look. Init ends with the accent look.
 */
package app.ui.widgets

import android.content.Context
import android.os.Build
import android.widget.LinearLayout
import androidx.core.view.setPadding
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.NZOutlineProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import top.defaults.drawabletoolbox.DrawableBuilder

open class StyledButton(context: Context) : LinearLayout(context) {

    init {
        id = generateViewId()
        orientation = HORIZONTAL
        setPadding(SizeProvider.smallPadding)
        clipToPadding = false
        clipToOutline = false
        elevation = SizeProvider.dpToPx(8).toFloat()
        outlineProvider = NZOutlineProvider(Int.MAX_VALUE.toFloat() , 1f, 0.85f, SizeProvider.dpToPx(10))
        applyAccentStyle()
    }

    fun applyAccentStyle() {
        isEnabled = true
        // The oversized corner radius gets clamped by the drawable to half the shorter side, which
        // gives fully rounded ends at any size.
        background = DrawableBuilder()
            .solidColor(ColorProvider.accentColor)
            .cornerRadius(Int.MAX_VALUE) .build()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            outlineSpotShadowColor = ColorProvider.accentColor
            outlineAmbientShadowColor = ColorProvider.accentColor
        }
    }

    fun applyDisabledStyle() {
        // While disabled, the view no longer fires its click listener on touch.
        isEnabled = false
        background = DrawableBuilder()
            .solidColor(ColorProvider.grayButton)
            .cornerRadius(Int.MAX_VALUE) .build()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            outlineSpotShadowColor = ColorProvider.grayButton
            outlineAmbientShadowColor = ColorProvider.grayButton
        }
    }

    fun applyGrayBoxStyle() {
        isEnabled = true
        // No solid colour is set, so only the 2 dp gray stroke is drawn and whatever lies behind
        // shows through. The white shadow goes with this hollow look.
        background = DrawableBuilder()
            .strokeColor(ColorProvider.grayBox)
            .strokeWidth( SizeProvider.dpToPx(2))
            .cornerRadius(Int.MAX_VALUE) .build()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            outlineSpotShadowColor = ColorProvider.white
            outlineAmbientShadowColor = ColorProvider.white
        }
    }
}
