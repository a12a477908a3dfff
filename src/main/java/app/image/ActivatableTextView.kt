/*
 * Extends ImageCardView with a centered, accent-colored text label laid over the inherited image.
 * setActivate swaps the card background between an accent border for the selected state and a gray
 * border otherwise. No background is applied until setActivate is first called.
 */
package app.image

import android.content.Context

import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider

import app.common.AppUtils
import app.widget.TitleTextView

class ActivatableTextView(context: Context) : ImageCardView(context) {

    lateinit var textView: TitleTextView

    init {
        // The parent's init has already created and added imageView, so initViews can pad it
        // safely here.
        initViews()
    }

    fun initViews() {
        textView = TitleTextView(context)

        // The text view is added after the image, so it covers the whole frame and draws on top.
        addView(textView, ParamsProvider.Frame.fullScreen())

        textView.centerText()
        textView.setTextSizePixel(SizeProvider.largeTextSize)
        textView.setTextColor(ColorProvider.accentColor)


        imageView.setPadding(SizeProvider.smallPadding,SizeProvider.smallPadding,SizeProvider.smallPadding,SizeProvider.smallPadding)

    }

    private fun applySelectedBackground() {
        val strokeColor = ColorProvider.transparent
        val fillColor = ColorProvider.accentColor

        // The transparent value goes in as the drawable's color and the accent as its borderColor,
        // so only the two-unit border is tinted. This matches the two-unit margin ImageCardView
        // leaves around the image.
        val background = AppUtils.createRoundedBorderDrawable(
            color = strokeColor,
            borderColor = fillColor,
            radius = SizeProvider.selectImageRadius.toInt(),
            borderSize = SizeProvider.oneUnit * 2
        )
        setBackground(background)
    }

    private fun applyDefaultBackground() {
        val strokeColor = ColorProvider.transparent
        val fillColor = ColorProvider.grayBorder

        val background = AppUtils.createRoundedBorderDrawable(
            color = strokeColor,
            borderColor = fillColor,
            radius = SizeProvider.selectImageRadius.toInt(),
            borderSize = SizeProvider.oneUnit * 2
        )
        setBackground(background)
    }


    /**
     * Each call builds and sets a new drawable, so the states can be toggled any number of times.
     */
    fun setActivate(active: Boolean) {
        if (active) {
            applySelectedBackground()
        } else {
            applyDefaultBackground()
        }
    }
}
