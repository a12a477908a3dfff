/*
 * Shows a bordered, clickable card with a caption and a logo stacked on the start side and a share
 * icon centred vertically on the end side. Everything is built in init: children are added to a
 * vertical LinearLayout, which sits inside this RelativeLayout. Tapping the card navigates to the
 * web view fragment, passing ConfigProvider.lanrevanUrl as a bundle together with slide animation
 * options.
 */
package com.lanrevan.dabdoob.presenter.generalviews

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.dabdoobapp.android.R
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ConfigProvider
import com.lanrevan.dabdoob.core.provider.ExtraProvider
import com.lanrevan.dabdoob.core.provider.IconProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider.Linear
import com.lanrevan.dabdoob.core.provider.ParamsProvider.Relative
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider
import app.image.IconContainerView
import app.media.setFileBitmap
import app.media.slideNavOptions
import app.navigation.NavigationHelper
import top.defaults.drawabletoolbox.DrawableBuilder
import app.widget.TitleTextView
import webview.WebViewArgs

/**
 * A view to show "powered by"
 */
class PoweredByView(context: Context) : RelativeLayout(context) {

    private val poweredByText = TitleTextView(context)
    private val logoView = ImageView(context)
    /**
     * Unlike the other children, this icon is public, so other code can reach it.
     */
    val icon = IconContainerView(context)
    private val contentLayout = LinearLayout(context)

    init {
        contentLayout.orientation = LinearLayout.VERTICAL

        contentLayout.addView(poweredByText,Linear.wrapContent())
        // The logo has fixed width and height from SizeProvider, so the image is fitted into that
        // box regardless of the bitmap's own size.
        contentLayout.addView(logoView,Linear.get(SizeProvider.imageLanrevanLogoW, SizeProvider.imageLanrevanLogoH))

        poweredByText.text = StringProvider.poweredBy
        poweredByText.setTextSizePixel(SizeProvider.smallTextSize)
        poweredByText.setTextColor(ColorProvider.grayTextColor)

        icon.setIcon(IconProvider.shareAltIcon)
        logoView.setFileBitmap(ExtraProvider.getLanrevanLogo(context))

        // Margins apply only on the start, top and bottom. The end side is left for the icon.
        addView(contentLayout, Relative.wrapContent().margins(SizeProvider.mediumPadding,SizeProvider.normalPadding,0,SizeProvider.normalPadding))
        addView(icon,
                Relative.get(SizeProvider.normalIconSize, SizeProvider.normalIconSize)
                        .centerVertical()
                        .alignParentEnd()
                        .margins(0, 0, SizeProvider.mediumPadding, 0))
        // A stroke-only drawable: a 2dp border converted to pixels with rounded corners. No fill
        // colour is set on this builder.
        background = DrawableBuilder()
                .strokeColor(ColorProvider.grayBorder)
                .strokeWidth(SizeProvider.dpToPx(2))
                .cornerRadius(SizeProvider.selectImageRadius.toInt())
                .build()

        // The listener is on the whole card, and this passes the view itself so navigation can
        // find the controller from it.
        ViewHelpers.setDebouncedClickListener(this) { v -> openWebsite(this, context, v) }
    }

    /**
     * The poweredByView parameter is always this same view. The title string and the null third
     * argument go into WebViewArgs unchanged.
     */
    private fun openWebsite(poweredByView: PoweredByView, context: Context, view: View) {
        val args = WebViewArgs(ConfigProvider.lanrevanUrl, "Examplesoft",null)
        NavigationHelper
            .findNavController(poweredByView)
            .navigate(
              R.id.webViewFragment, args.toBundle(), context.slideNavOptions().build())
    }


}
