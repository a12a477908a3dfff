/*
 * Shows one selectable row of a check icon next to a title. bind paints the icon from the item's
 * selected flag and installs a click handler. In multi-select mode a click flips the icon and the
 * item's own flag before the callback runs. In single-select mode only the callback runs, so the
 * caller has to update the row.
 */
package filter

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import app.image.IconContainerView
import app.widget.TitleTextView
import com.lanrevan.dabdoob.core.entity.FilterItem
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.IconProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider

@SuppressLint("ViewConstructor")
class SelectItemView(context: Context, private val multiSelect: Boolean) :
    LinearLayout(context) {


    private val icon = IconContainerView(context)
    var txtTitle = TitleTextView(context)

    init {

        orientation = HORIZONTAL

        txtTitle.setTextColor(ColorProvider.blackTextColor)
        txtTitle.setTextSizePixel(SizeProvider.mediumTextSize)

        addView(
            icon, ParamsProvider.Linear.get(
                SizeProvider.normalIconSize,
                SizeProvider.normalIconSize
            ).margins(0, 0, SizeProvider.generalMargin, 0)
        )
        addView(txtTitle, ParamsProvider.Linear.wrapContent().gravity(Gravity.CENTER))

    }

    fun bind(data: FilterItem, itemCallback: (Boolean, FilterItem) -> Unit) {

        // A null flag is drawn as unchecked.
        if (data.selected == true)
            setIconAndColor(IconProvider.checkedIcon, ColorProvider.accentColor)
        else
            setIconAndColor(IconProvider.uncheckIcon, ColorProvider.grayBorder)
        txtTitle.setText(data.title)
        setOnClickListener {
            if (multiSelect) {
                // The icon flips from the old value, so a null flag shows as checked after a click
                // but stays null, because only a non-null flag is toggled.
                if (data.selected == true)
                    setIconAndColor(IconProvider.uncheckIcon, ColorProvider.grayBorder)
                else
                    setIconAndColor(IconProvider.checkedIcon, ColorProvider.accentColor)
                if (data.selected != null)
                    data.selected = !data.selected!!;
            }
            // The callback gets the same FilterItem object passed to bind, already toggled in
            // multi-select mode.
            itemCallback(multiSelect, data)
        }
    }

    fun setIconAndColor(iconName: String, iconColor: Int) {
        icon.setIcon(iconName)
        icon.setColor(iconColor)
    }

}
