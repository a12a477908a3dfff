/*
 * Builds a vertical block with a centered "or" label above a centered row of two 47dp icon
 * buttons, Google first and Facebook second. Each icon gets a 2dp gray border and smallPadding
 * inside it, so the image sits inset from the border. Everything is set up in the constructor. No
 * click handling is attached here, and the views are public fields.
 */
package app.login.ui

import android.content.Context
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout

import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ExtraProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider.Linear
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider

import app.media.setFileBitmap
import app.widget.TitleTextView

import top.defaults.drawabletoolbox.DrawableBuilder

class SocialLoginView(
    context: Context
) : LinearLayout(context) {

    val linearButton = LinearLayout(context)
    val googleIconView = ImageView(context)
    val facebookIconView = ImageView(context)
    val txtOr = TitleTextView(context)

    init {

        orientation = LinearLayout.VERTICAL

        linearButton.orientation = LinearLayout.HORIZONTAL

        // Google has normalPadding on all sides. Facebook has no start margin, so the gap between
        // the two icons is one normalPadding rather than two.
        linearButton.addView(
            googleIconView,
            Linear.get(SizeProvider.dpToPx(47), SizeProvider.dpToPx(47))
                .margins(SizeProvider.normalPadding)
        )
        linearButton.addView(
            facebookIconView,
            Linear.get(SizeProvider.dpToPx(47), SizeProvider.dpToPx(47))
                .margins(
                    0,
                    SizeProvider.normalPadding,
                    SizeProvider.normalPadding,
                    SizeProvider.normalPadding
                )
        )

        googleIconView.setFileBitmap(ExtraProvider.getGoogleImage(context))
        facebookIconView.setFileBitmap(ExtraProvider.getFacebookImage(context))

        // Facebook's corner radius is half the general corner radius, converted to Int before
        // halving. Google's radius is a fixed 8dp, so the two borders may round differently.
        facebookIconView.background = DrawableBuilder()
            .strokeWidth(SizeProvider.dpToPx(2))
            .strokeColor(ColorProvider.grayBox)
            .cornerRadius(SizeProvider.getGeneralCornerRadius.toInt() / 2)
            .build()
        googleIconView.background = DrawableBuilder()
            .strokeWidth(SizeProvider.dpToPx(2))
            .strokeColor(ColorProvider.grayBox)
            .cornerRadius(SizeProvider.dpToPx(8))
            .build()

        txtOr.text = StringProvider.or
        txtOr.setTextSizePixel(SizeProvider.mediumTextSize)
        txtOr.setTextColor(ColorProvider.grayTextColor)

        addView(
            txtOr,
            Linear.wrapContent().gravity(Gravity.CENTER)
        )

        // Placed normalPadding below the label. Gravity CENTER on both children centers them
        // horizontally in the vertical layout.
        addView(
            linearButton,
            Linear.wrapContent().gravity(Gravity.CENTER)
                .margins(0, SizeProvider.normalPadding, 0, 0)
        )

        facebookIconView.setPadding(
            SizeProvider.smallPadding,
            SizeProvider.smallPadding,
            SizeProvider.smallPadding,
            SizeProvider.smallPadding
        )
        googleIconView.setPadding(
            SizeProvider.smallPadding,
            SizeProvider.smallPadding,
            SizeProvider.smallPadding,
            SizeProvider.smallPadding
        )
    }

}
