/*
 * Shows a bold code next to a copy icon, centred as a pair in a horizontal row; set changes the
 * text and setExpired switches both colours.
 */
package app.ui.views

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.LinearLayout
import app.image.IconContainerView
import app.widget.TitleTextView
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.IconProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider

class CodeRowView(context: Context) : LinearLayout(context) {

    private val codeText = TitleTextView(context)
    private val copyIcon = IconContainerView(context)
    private val iconSize = SizeProvider.dpToPx(24)

    init {

        // A 15dp right margin keeps the text apart from the icon.
        addView(
            codeText,
            ParamsProvider.Linear.wrapContent()
                .margins(0, 0, SizeProvider.dpToPx(15), 0)
                .gravity(Gravity.CENTER_VERTICAL)
        )
        // The icon is a 24dp square, converted to pixels once in iconSize.
        addView(
            copyIcon,
            ParamsProvider.Linear.get(iconSize, iconSize)
                .gravity(Gravity.CENTER_VERTICAL)
        )

        gravity = Gravity.CENTER_HORIZONTAL


        // Only the icon colour is set here; the text keeps its own default until setExpired is
        // called.
        codeText.setBold(true)
        copyIcon.setIcon(IconProvider.copy)
        copyIcon.setColor(ColorProvider.accentColor)
    }


    fun set(code: String) {
        codeText.text = code
    }

    /**
     * Passing false restores the default text and accent colours, so the row can switch back.
     */
    fun setExpired(expired : Boolean){
        var codeTextColor = ColorProvider.defaultTextColor
        var copyIconColor = ColorProvider.accentColor
        if (expired){
            codeTextColor = Color.parseColor("#D1D1D1")
            copyIconColor = Color.parseColor("#DDDDDD")
        }
        codeText.setTextColor(codeTextColor)
        copyIcon.setColor(copyIconColor)
    }
}
