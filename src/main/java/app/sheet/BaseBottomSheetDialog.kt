/*
 * A base bottom sheet dialog that opens fully expanded and places its content in a container with
 * only the top corners rounded, using the layout direction reported by the LocalizationManager.
 * Subclasses supply content only through addViewToContainer, which adds the view at full size and
 * then installs the container through the superclass's setContentView. Both public setContentView
 * overloads are final and throw, so this is the only way to set content.
 */
package app.sheet

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import app.locale.LocalizationManager

abstract class BaseBottomSheetDialog(
    context: Context,
    localizationManager: LocalizationManager
) : BottomSheetDialog(context) {
    /**
     * Read once at construction and used for both top corners.
     */
    private val radius = SizeProvider.radius.toFloat()

    init {
        // This runs before the container initializer below, because Kotlin runs initializers in
        // the order they are declared.
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * The radii are given in the order top-left, top-right, bottom-right, bottom-left, so only the
     * top two corners are clipped.
     */
    private val container = RoundedCornerLayout(context, radius, radius, 0f, 0f).apply {
        layoutDirection = if (localizationManager.isRtl()) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR
    }

    protected open fun addViewToContainer(view: View) {
        container.addView(view, ParamsProvider.Frame.fullScreen())
        // Calls the superclass directly to get past the overrides below, which throw.
        super.setContentView(container, ParamsProvider.Frame.defaultParams())
    }

    final override fun setContentView(view: View) {
        throw IllegalStateException("Do not call setContentView. it's already done in HotBottomSheetDialog. Just add your views into mContainerLinea.r")
    }

    final override fun setContentView(view: View, params: ViewGroup.LayoutParams?) {
        throw IllegalStateException("Do not call setContentView. it's already done in HotBottomSheetDialog. Just add your views into mContainerLinear")
    }
}
