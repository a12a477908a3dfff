/*
 * Lays out a horizontal toolbar with a back icon, a centered single-line bold title and a cart
 * badge button. Back and basket taps call the nullable onBackClicked and onBasketClicked, which
 * can be assigned after construction; while null, a tap does nothing. bindTitle sets the title and
 * mirrors the back icon for right-to-left layouts. updateBasketBadge refreshes the cart badge.
 */
package app.productcell

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.IconProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.TypeFaceProvider
import app.image.IconContainerView
import app.toolbar.CartBadgeView

class ToolbarView(context: Context) : LinearLayout(context) {

    private val backButton = IconContainerView(context)
    private val titleView = TextView(context)
    private val basketButton = CartBadgeView.create(context)
    private val iconSize = SizeProvider.normalIconSize
    private val smallRadius = SizeProvider.smallRadius

    var onBackClicked: (() -> Unit)? = null
    var onBasketClicked: (() -> Unit)? = null

    init {
        orientation = HORIZONTAL
        setPadding(
            SizeProvider.normalPadding,
            SizeProvider.normalPadding,
            SizeProvider.normalPadding,
            SizeProvider.normalPadding
        )
        setBackgroundColor(ColorProvider.white)

        val backParams = ParamsProvider.Linear.get(iconSize, iconSize)
        addView(backButton, backParams)

        // smallRadius serves here as the horizontal gap between the title and the icon on each
        // side.
        val titleParams = ParamsProvider.Linear
            .availableWidthParams()
            .margins(smallRadius, 0, smallRadius, 0)
        addView(titleView, titleParams)

        addView(basketButton, ParamsProvider.Linear.wrapContent())

        backButton.setColor(ColorProvider.toolbarIconColor)
        backButton.setIcon(IconProvider.back)
        backButton.setOnClickListener { onBackClicked?.invoke() }

        titleView.apply {
            gravity = Gravity.CENTER
            setSingleLine()

            setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeProvider.largeTextSize.toFloat())
            setTextColor(ColorProvider.blackTextColor)
            // If no TypeFaceProvider instance exists, the typeface is set to null, which leaves
            // TextView's default font.
            typeface = TypeFaceProvider.instance?.bold

        }

        basketButton.setOnClickListener { onBasketClicked?.invoke() }
    }

    fun bindTitle(title: String, isRtl: Boolean) {
        titleView.text = title
        // A 180 degree turn flips the back icon for right-to-left layouts. Passing false resets it
        // to 0, undoing an earlier flip on a reused toolbar.
        backButton.rotation = if (isRtl) 180f else 0f
    }

    fun updateBasketBadge() {
        basketButton.set()
    }
}
