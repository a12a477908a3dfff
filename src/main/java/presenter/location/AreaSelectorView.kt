/*
 * Draws an outlined, rounded row for choosing an area: a round country flag at the start, a gray
 * label over the area name in the middle, and a gray chevron at the end. All layout and styling is
 * fixed once in init, and bind fills in the only parts that change, the flag image and the area
 * name.
 */
package presenter.location

import android.content.Context
import android.widget.LinearLayout
import android.widget.RelativeLayout
import app.image.IconContainerView
import app.media.loadCircleImage
import app.widget.TitleTextView
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.IconProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider
import image.SquareImageView
import top.defaults.drawabletoolbox.DrawableBuilder

class AreaSelectorView(context: Context) : RelativeLayout(context) {

    private val flagView = SquareImageView(context)
    private val contentLayout = LinearLayout(context)
    private val areaTitleView = TitleTextView(context)
    private val areaLabelView = TitleTextView(context)
    private val arrowIcon = IconContainerView(context)


    init {
        contentLayout.orientation = LinearLayout.VERTICAL
        // The flag is normalIconSize wide, with its height wrapping the image, and is pinned to
        // the start edge.
        addView(
            flagView,
            ParamsProvider.Relative.get(
                SizeProvider.normalIconSize, MarginLayoutParams.WRAP_CONTENT
            ).alignParentStart()
                .margins(
                    SizeProvider.largePadding,
                    SizeProvider.normalPadding,
                    SizeProvider.smallPadding,
                    SizeProvider.normalPadding
                )
        )
        // The label is added first, so it sits above the area name in the vertical column.
        contentLayout.addView(
            areaLabelView, ParamsProvider.Linear.wrapContent()
        )
        contentLayout.addView(
            areaTitleView, ParamsProvider.Linear.wrapContent()
        )
        addView(
            contentLayout,
            ParamsProvider.Relative.wrapContent().toEndOf(flagView.id).centerVertical()
        )
        addView(
            arrowIcon,
            ParamsProvider.Relative.get(
                SizeProvider.normalIconSize, SizeProvider.normalIconSize
            ).alignParentEnd()
                .margins(
                    SizeProvider.largePadding,
                    SizeProvider.normalPadding,
                    SizeProvider.normalPadding,
                    SizeProvider.normalPadding
                )
        )
        // A 2 dp gray outline with corners rounded to selectImageRadius, which is cut to an Int
        // for the builder.
        background = DrawableBuilder()
            .strokeWidth(SizeProvider.dpToPx(2))
            .strokeColor(ColorProvider.grayBorder)
            .cornerRadius(SizeProvider.selectImageRadius.toInt())
            .build()

        areaTitleView.setTextSizePixel(SizeProvider.mediumTextSize)
        areaTitleView.setTextColor(ColorProvider.blackTextColor)
        areaLabelView.setTextSizePixel(SizeProvider.normalTextSize)
        areaLabelView.setTextColor(ColorProvider.grayTextColor)
        // The label text is set once here; bind only changes the name below it.
        areaLabelView.text = StringProvider.area

        arrowIcon.setIcon(IconProvider.chevronRight)
        arrowIcon.setColor(ColorProvider.gray)
    }

    /**
     * Loads the image URL as a circular picture into the flag slot and shows areaTitle as the
     * name; calling it again replaces both.
     */
    fun bind(countryImageUrl: String, areaTitle: String) {
        flagView.loadCircleImage(countryImageUrl)
        areaTitleView.text = areaTitle
    }
}
