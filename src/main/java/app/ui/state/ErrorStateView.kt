/*
 * Builds a full-screen error panel as a centered vertical column: a picture, a bold headline, a
 * grey message and a rounded retry button. The texts and the picture are fixed at construction.
 * Only shadowLayout, the StyledButton wrapping the retry button, is exposed, so a host can attach
 * the click handler. Children stack in the order they are added.
 */
package app.ui.state

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import app.common.AppUtils
import app.media.loadFile
import app.ui.widgets.StyledButton
import app.widget.TitleTextView
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ExtraProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider.Linear
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider
import com.lanrevan.dabdoob.core.provider.margin
import widgets.TitleIconView

class ErrorStateView(context: Context) : LinearLayout(context) {

    private var icon: ImageView = ImageView(context)
    /**
     * Public so the owner can hook up the retry click, while the inner retryButton stays private.
     */
    var shadowLayout: StyledButton
    private var retryButton: TitleIconView
    private var titleView: TitleTextView = TitleTextView(context)
    private var messageView: TitleTextView = TitleTextView(context)

    init {
        id = generateViewId()
        orientation = VERTICAL
        setBackgroundColor(ColorProvider.defaultBackground)
        gravity = Gravity.CENTER
        setPadding(
            SizeProvider.emptyListPadding,
            SizeProvider.emptyListPadding,
            SizeProvider.emptyListPadding,
            SizeProvider.emptyListPadding
        )

        icon = ImageView(context)
        titleView = TitleTextView(context).apply { centerText() }

        // When no picture is returned, the ImageView stays empty but still takes its fixed 122 by
        // 160 dp slot.
        ExtraProvider.getBearOkay(context)?.let {
            icon.loadFile(it)
        }
        titleView.run {
            setTextColor(ColorProvider.blackTextColor)
            setTextSizePixel(SizeProvider.bigTextSize)
            setBold(true)
        }

        messageView.run {
            setTextColor(ColorProvider.grayTextColor)
            setTextSizePixel(SizeProvider.mediumTextSize)
            gravity = Gravity.CENTER
        }

        // Both texts are set once here, and this class never changes them afterwards.
        titleView.text = StringProvider.whoopsError
        messageView.text = StringProvider.offlineError


        shadowLayout = StyledButton(context)
        retryButton = TitleIconView(context)
        // Width -1 is MATCH_PARENT. The height is the button height less one small padding on each
        // side, e.g. 48 px with 8 px padding gives a 32 px row.
        shadowLayout.addView(
            retryButton,
            ViewGroup.LayoutParams(
                -1,
                SizeProvider.buttonHeight - SizeProvider.smallPadding * 2
            )
        )

        retryButton.run {
            setTextColor(ColorProvider.white)
            setTextSize(SizeProvider.largeTextSize)
            title.setBold(true)
            // Int.MAX_VALUE is passed as the corner value, which is larger than any view
            // dimension.
            background = AppUtils.createRoundedDrawable(
                ColorProvider.accentColor,
                Int.MAX_VALUE,
                false
            )
        }
        retryButton.setText(StringProvider.retryButton)

        // dpToPx turns the fixed dp size into pixels for the screen density. The big padding above
        // and below separates the picture from the edge and from the headline.
        addView(
            icon, Linear.get(
                SizeProvider.dpToPx(122),
                SizeProvider.dpToPx(160)
            ).gravity(Gravity.CENTER).margins(0, SizeProvider.bigPadding, 0, SizeProvider.bigPadding)
        )
        addView(
            titleView,
            Linear.wrapContent().gravity(Gravity.CENTER).margin(
                0, SizeProvider.bigPadding, 0, 0
            )
        )
        addView(
            messageView,
            Linear.wrapContent().gravity(Gravity.CENTER)
                .margin(
                    0,
                    SizeProvider.smallPadding,
                    0,
                    SizeProvider.varyXBigPadding
                )
        )
        // The button row spans the width minus extra-big side margins, with the largest margin
        // below it.
        addView(
            shadowLayout,
            Linear.defaultParams()
                .margins(
                    SizeProvider.varyXBigPadding,
                    SizeProvider.varyBigPadding,
                    SizeProvider.varyXBigPadding,
                    SizeProvider.veryLargePadding
                )
        )
    }
}
