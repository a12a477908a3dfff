package recycler

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * Layout managers for the lists built in code. The orientation is RecyclerView.VERTICAL (1) or
 * RecyclerView.HORIZONTAL (0); items are never laid out in reverse.
 */
object LayoutManagerFactory {

    fun createLayoutManager(context: Context, orientation: Int): LinearLayoutManager {
        return LinearLayoutManager(context, orientation, false)
    }

    fun createLayoutManager(context: Context, spanCount: Int, orientation: Int): GridLayoutManager {
        return GridLayoutManager(context, spanCount, orientation, false)
    }

    /**
     * A vertical grid of [spanCount] spans in which every cell takes [homeFeedSpan] spans until
     * the caller sets its own SpanSizeLookup (the home screen sets one per view type).
     */
    fun grid(context: Context, spanCount: Int, homeFeedSpan: Int): GridLayoutManager {
        return GridLayoutManager(context, spanCount, GridLayoutManager.VERTICAL, false).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int) = homeFeedSpan
            }
        }
    }
}
