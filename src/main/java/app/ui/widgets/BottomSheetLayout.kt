/*
 * Builds a horizontal white panel with padding on every side and an elevated black shadow, whose
 * corners are set so that only two of them are rounded. All styling happens once in init, so
 * nothing needs calling after construction.
 */
package app.ui.widgets

import android.content.Context
import android.os.Build
import android.widget.LinearLayout
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.NZOutlineProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import top.defaults.drawabletoolbox.DrawableBuilder

open class BottomSheetLayout(context: Context) : LinearLayout(context) {
    init {
        orientation = HORIZONTAL
        background = DrawableBuilder()
            .solidColor(ColorProvider.white)
            .cornerRadii(
                SizeProvider.bottomSheetRadius.toInt(),
                SizeProvider.bottomSheetRadius.toInt(),
                0,
                0
            )
            .build()

        setPadding(
            SizeProvider.smallPadding,
            SizeProvider.smallPadding,
            SizeProvider.smallPadding,
            SizeProvider.smallPadding
        )

        // Neither clip is applied, so children may draw into the padding and past the outline
        // shape.
        clipToPadding = false
        clipToOutline = false
        elevation = SizeProvider.dpToPx(20).toFloat()
        outlineProvider = NZOutlineProvider(
            SizeProvider.bottomSheetRadius,
            1f,
            0.85f,
            -SizeProvider.dpToPx(10)
        )

        // Shadow colours can only be set from API 28; older devices keep the platform's default
        // shadow colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            outlineSpotShadowColor = ColorProvider.black
            outlineAmbientShadowColor = ColorProvider.black
        }
    }
}
