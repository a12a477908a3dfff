package xc

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView

/**
 * The product page's scroll container: the header (if any), the zoomable view (the gallery) and the
 * content are stacked in one vertical column that scrolls as a whole.
 */
@SuppressLint("ViewConstructor")
class ProductScrollView(
    context: Context,
    zoomView: View?,
    headerView: View?,
    contentView: View?
) : NestedScrollView(context) {

    private val container = LinearLayout(context)

    var zoomView: View? = zoomView

    init {
        container.orientation = LinearLayout.VERTICAL
        container.clipToPadding = false
        headerView?.let { container.addView(it, MATCH, WRAP) }
        zoomView?.let { container.addView(it, MATCH, WRAP) }
        contentView?.let { container.addView(it, MATCH, WRAP) }
        addView(container, ViewGroup.LayoutParams(MATCH, WRAP))
    }

    /** Pads the scrolled column, so its first and last rows can clear bars laid over it. */
    fun setContentPadding(left: Int, top: Int, right: Int, bottom: Int) {
        container.setPadding(left, top, right, bottom)
    }

    private companion object {
        const val MATCH = ViewGroup.LayoutParams.MATCH_PARENT
        const val WRAP = ViewGroup.LayoutParams.WRAP_CONTENT
    }
}
