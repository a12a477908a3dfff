/*
 * Lays out a label and a value side by side, each in an equal-width half of a horizontal row. The
 * label is gray and start-aligned, with a small start margin. The value is black and end-aligned,
 * with a small end margin, and is cut to one line with a trailing ellipsis. Callers fill both
 * texts through setTexts.
 */
package app.widget

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider

class KeyValueRow(context: Context) : LinearLayout(context) {

    private val leftContainer = RelativeLayout(context)

    private val rightContainer = RelativeLayout(context)

    private val leftText = TitleTextView(context)
    private val rightText = TitleTextView(context)

    init {
        orientation = HORIZONTAL
        // Both containers get weight 1.0, so each takes half of the available width whatever the
        // text length.
        addView(
            leftContainer, ParamsProvider.Linear.availableWidthParams(1.0f)
        )
        addView(rightContainer, ParamsProvider.Linear.availableWidthParams(1.0f))

        leftText.setTextColor(ColorProvider.grayTextColor)
        rightText.setTextColor(ColorProvider.blackTextColor)

        leftText.setTextSizePixel(SizeProvider.mediumTextSize)
        rightText.setTextSizePixel(SizeProvider.mediumTextSize)

        leftText.gravity = Gravity.START
        rightText.gravity = Gravity.END


        leftContainer.addView(
            leftText,
            ParamsProvider.Relative.wrapContent().margins(SizeProvider.verySmallPadding,0,0,0)
                .alignParentStart()

        )

        rightContainer.addView(
            rightText,
            ParamsProvider.Relative.wrapContent().margins(0,0,SizeProvider.verySmallPadding,0)
                .alignParentEnd()
        )

        // Long values are clipped to their half instead of wrapping and growing the row's height.
        rightText.setSingleLine()
        rightText.ellipsize = TextUtils.TruncateAt.END
    }

    fun setTexts(title: String, value: String) {
        leftText.text = title
        rightText.text = value
    }

}
