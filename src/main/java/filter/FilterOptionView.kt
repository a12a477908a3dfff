/*
 * Draws one filter option as a chip: an inner frame with a rounded gray background and centered
 * text. While the chip is selected, the background switches to an accent border and the text to
 * the accent color. bind must run before any selection change, because setSelected uses titleView
 * and only bind creates it.
 */
package filter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.widget.FrameLayout
import app.common.AppUtils
import app.image.IconContainerView
import app.widget.StyledTextView
import com.lanrevan.dabdoob.core.entity.OptionItem
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider

internal class FilterOptionView<E>(context: Context) : FrameLayout(
    context
) {
    /**
     * Carries the chip background; the outer view only adds vertical padding around it.
     */
    private var frame: FrameLayout = FrameLayout(context)
    private lateinit var titleView: StyledTextView
    lateinit var optionItem: OptionItem<E>

    init {
        // Corner radius is half of filterItemHeight; setSelected rebuilds the same drawable for
        // the unselected state.
        frame.background = AppUtils.createRoundedDrawable(
                ColorProvider.grayBorder,
                SizeProvider.filterItemHeight / 2,
                true
            )
        setPadding(
            0,
            SizeProvider.generalPadding / 2,
            0,
            SizeProvider.generalPadding / 2
        )
    }

    /**
     * Adds frame and the text to this view. A second call would add frame again while it already
     * has a parent, which Android rejects with IllegalStateException.
     */
    fun bind(filterItem: OptionItem<E>) {
        this.optionItem = filterItem
        titleView = StyledTextView(context)
        titleView.centerText()
        titleView.setTextColor(ColorProvider.grayTextColor)

        // Selection is applied only after titleView exists, because setSelected sets its color.
        isSelected = filterItem.iselected
        addView(frame, ParamsProvider.Frame.wrapContent().gravity(Gravity.CENTER))

        frame.addView(titleView, ParamsProvider.Frame.wrapContent().gravity(Gravity.CENTER))
        titleView.setText(filterItem.title)
        titleView.setPadding(
            SizeProvider.mediumPadding,
            SizeProvider.smallPadding,
            SizeProvider.mediumPadding,
            SizeProvider.smallPadding
        )
    }

    override fun setSelected(selected: Boolean) {
        // Called first so that isSelected already holds the new value when the text color is
        // chosen below.
        super.setSelected(selected)
        val btnLayer: Drawable = if (selected) {
            AppUtils.createRoundedBorderDrawable(
                ColorProvider.accentColorWithAlpha,
                ColorProvider.accentColor,
                SizeProvider.filterItemHeight / 2,
                SizeProvider.oneUnit
            )
        } else {
            AppUtils.createRoundedDrawable(
                ColorProvider.grayBorder,
                SizeProvider.filterItemHeight / 2,
                true
            )
        }
        frame.background = btnLayer
        titleView.setTextColor(if (this.isSelected) ColorProvider.accentColor else ColorProvider.grayTextColor)
        for (i in 0 until childCount) {
            val view = getChildAt(i)
            if (view is StyledTextView) {
                view.setTextColor(if (selected) ColorProvider.accentColor else ColorProvider.grayTextColor)
            } else if (view is IconContainerView) {
                view.setColor(if (selected) ColorProvider.accentColor else ColorProvider.grayTextColor)
            }
        }
    }
}
