/*
 * Lays out a row with a title and optional subtitle at the start and a value at the end, all
 * centered vertically. bind sets the texts, and set, setStatus and the setters restyle the parts
 * afterwards. Each of these writes to the same text views, so a later call overrides an earlier
 * one.
 */
package app.orderdetail.view2

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.RelativeLayout
import app.widget.TitleTextView
import com.lanrevan.dabdoob.core.entity.Status
import com.lanrevan.dabdoob.core.entity.orderdetail.Options
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import app.common.AppUtils

@SuppressLint("ViewConstructor")
class TitleValueView(context: Context,isOrder: Boolean) : RelativeLayout(context) {
    var title = TitleTextView(context)
    var subTitle = TitleTextView(context)
    var value = TitleTextView(context)


    init {

        subTitle.setTextSizePixel(SizeProvider.smallTextSize)
        subTitle.setTextColor(ColorProvider.grayTextColor)

        // When isOrder is true the outer margins are 0, so the title and value sit flush with the
        // parent edges; otherwise they are inset by normalPadding.
        addView(title, ParamsProvider.Relative.wrapContent().alignParentStart().centerVertical().margins(if (!isOrder) SizeProvider.normalPadding else 0, SizeProvider.verySmallPadding, SizeProvider.normalPadding, SizeProvider.verySmallPadding))
        addView(subTitle, ParamsProvider.Relative.wrapContent().toEndOf(title.id).centerVertical().margins(if (!isOrder) SizeProvider.normalPadding else 0, SizeProvider.verySmallPadding, SizeProvider.normalPadding, SizeProvider.verySmallPadding))
        addView(value, ParamsProvider.Relative.wrapContent().alignParentEnd().centerVertical().margins(SizeProvider.normalPadding, SizeProvider.verySmallPadding, if (!isOrder) SizeProvider.normalPadding else 0, SizeProvider.verySmallPadding))


    }

    fun bind(titleText: String, valueText: String,subTitleText : String?) {
        // If the value holds any right-to-left character, it is laid out right to left.
        value.textDirection = View.TEXT_DIRECTION_ANY_RTL
        title.text = titleText
        value.text = valueText
        // A null subtitle leaves the previous subtitle text in place instead of clearing it.
        subTitleText?.let {
            subTitle.text = it
        }
    }

    /**
     * Null options change nothing. Bold true gives both texts medium size and a black title; bold
     * false gives normal size and leaves the colors as they were.
     */
    fun set(options: Options?) {
        options?.let {
            title.setBold(it.bold)
            value.setBold(it.bold)
            title.setTextSizePixel(if (it.bold)SizeProvider.mediumTextSize else SizeProvider.normalTextSize)
            value.setTextSizePixel(if (it.bold)SizeProvider.mediumTextSize else SizeProvider.normalTextSize)
            if (it.bold)title.setTextColor(ColorProvider.blackTextColor)
        }
    }

    fun setStatus( status : Status){
        value.text = status.title
        // Color.parseColor throws IllegalArgumentException for a color string it cannot parse.
        value.setTextColor(Color.parseColor(status.color))
        value.background = AppUtils.createRoundedDrawable(Color.parseColor(status.backgroundColor), SizeProvider.radius, false)
        value.setPadding(SizeProvider.normalPadding)
    }

    fun setTextColorTitle(color : Int){
        title.setTextColor(color)
    }

    fun setTextColorValue(color : Int){
        value.setTextColor(color)
    }

    fun setTextSizeTitle(px : Int){
        title.setTextSizePixel(px)
    }

    fun setTextSizeValue(px : Int){
        value.setTextSizePixel(px)
    }


}
