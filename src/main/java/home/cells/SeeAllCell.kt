/*
 * A rounded tile with a gray border that centres a chevron icon above an accent-coloured label.
 * setup only replaces the label text.
 */
package home.cells

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.RelativeLayout
import app.common.AppUtils
import app.image.IconContainerView
import app.widget.TitleTextView
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.IconProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import db.LanguageManager

class SeeAllCell(context: Context) : RelativeLayout(context) {
    val linearMain= LinearLayout(context)
    var iconView= IconContainerView(context)
    var title= TitleTextView(context)

    init {
        background =
            AppUtils.createRoundedDrawable(ColorProvider.grayBorder, SizeProvider.selectImageRadius.toInt(), true)
        title.setTextSizePixel(SizeProvider.normalTextSize)
        title.setTextColor(ColorProvider.accentColor)
        // Vertical, so the icon sits above the title and is centred horizontally by its gravity.
        linearMain.orientation = LinearLayout.VERTICAL
        linearMain.addView(iconView, ParamsProvider.Linear.get(SizeProvider.normalIconSize, SizeProvider.normalIconSize).gravity(Gravity.CENTER))
        linearMain.addView(title, ParamsProvider.Linear.wrapContent())
        iconView.setIcon(IconProvider.chevronRight)
        iconView.setColor(ColorProvider.accentColor)
        // Rotated half a turn in right-to-left languages, so the chevron points left, the way the
        // text runs.
        if (LanguageManager.getCurrentLang().rtl) {
            iconView.rotation = 180f
        }
        // Centred in the relative layout, so the icon and label stay in the middle of the tile
        // whatever size the item gives it.
        addView(linearMain, ParamsProvider.Relative.wrapContent().centerInParent())
    }

    fun setup(text: String) {
        title.text = text
    }

}
