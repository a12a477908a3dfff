/*
 * Shows one Tag as a clickable chip: its title in accent color on a transparent background with a
 * gray border. setup sets the text and installs a listener that passes the tag to the callback
 * given at construction. Unlike SkuVariantChipView, a click changes no background, so the chip has
 * no selected look.
 */
package app.checkout2

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import app.callback.SingleArgAction
import app.common.AppUtils
import app.widget.TitleTextView
import com.lanrevan.dabdoob.core.entity.Tag
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider

@SuppressLint("ViewConstructor")
class TagChipView(
    context: Context,
    private val onClickCheck: SingleArgAction<Tag>
) :
    FrameLayout(context) {

    val linear = LinearLayout(context)
    val title = TitleTextView(context)

    init {
        // The title is added straight to this frame. Normal padding on all four sides, applied as
        // margins, sets the chip's size around the text.
        addView(
            title,
            ParamsProvider.Linear.wrapContent().margins(
                SizeProvider.normalPadding,
                SizeProvider.normalPadding,
                SizeProvider.normalPadding,
                SizeProvider.normalPadding
            ).gravity(Gravity.CENTER)
        )
        title.setTextSizePixel(SizeProvider.mediumTextSize)
        title.setTextColor(ColorProvider.accentColor)
        applyOutlineBackground()

        addView(linear, ParamsProvider.Frame.wrapContent())
    }

    private fun applyOutlineBackground() {
        background = AppUtils.createRoundedBorderDrawable(
            color = ColorProvider.transparent,
            borderColor = ColorProvider.grayBorder,
            radius = Int.MAX_VALUE,
            borderSize = SizeProvider.oneUnit * 2
        )
    }

    private fun dispatchClick(
        chip: TagChipView,
        tag: Tag,
        view: View,
    ) {
        chip.onClickCheck.accept(tag)
    }

    fun setup(tag: Tag) {
        // Calling setup again replaces both the text and the click listener.
        title.text = tag.title
        this.setOnClickListener { dispatchClick(this, tag, it) }
    }
}
