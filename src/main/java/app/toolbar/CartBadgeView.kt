/*
 * Shows the cart icon with a round count badge at its top-end corner, and is built only through
 * Factory.create. Init builds the icon and badge and then calls set once. The count is read from
 * the cart only during set, so callers call it again after the cart changes or to recolor the
 * icon.
 */
package app.toolbar

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import app.common.AppUtils
import app.image.IconContainerView
import app.widget.StyledTextView
import com.lanrevan.dabdoob.core.preferences.CartManager
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.IconProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider

class CartBadgeView private constructor(context: Context) : FrameLayout(context) {

	var iconView = IconContainerView(context)
	var countView = StyledTextView(context)
	var countLayout = RelativeLayout(context)

	init {
		id=View.generateViewId()
		iconView.setIcon(IconProvider.cartIcon)
		countView.centerText()
		countView.setTextSizePixel(SizeProvider.smallTextSize)
		countView.textView.gravity=Gravity.CENTER
		countView.setTextColor(ColorProvider.white)

		addView(
			iconView,
			ParamsProvider.Frame.get(SizeProvider.normalIconSize,SizeProvider.normalIconSize)
		)

		val iconSize = SizeProvider.toolbarBarCartIndicatorSize;

		addView(
			countLayout,
			ParamsProvider.Frame.get(iconSize, iconSize)
				.gravity(Gravity.END or Gravity.TOP).margins(0, 0, 0, 0)
		)

		countLayout.addView(
			countView,
			ParamsProvider.Relative.wrapContent()
				.centerInParent()
				.margins(0, 0, 0, 0)
		)
		set()
	}

	/**
	 * Sums every item's count, so items of 2 and 3 show 5; a null manager, cart or list, or a
	 * total of 0, hides the badge.
	 */
	fun set(color: Int = ColorProvider.toolbarIconColor) {
		iconView.setColor(color);
		var count = 0
		CartManager.instance?.getCart()?.cart?.apply {
			if (isNotEmpty())
				forEach { count+=it.count }
		}

		if (count == 0) {
			countLayout.visibility = View.GONE
		} else {
			countLayout.visibility = View.VISIBLE
			countView.setText(count.toString())
			// The badge background is rebuilt on each nonzero call and sized to match the badge
			// frame.
			countLayout.background = AppUtils.createRoundedDrawable(ColorProvider.accentColor, SizeProvider.toolbarBarCartIndicatorSize,false)
		}
	}

	companion object Factory {
		fun create(context: Context): CartBadgeView {
			return CartBadgeView(context);
		}
	}
}
