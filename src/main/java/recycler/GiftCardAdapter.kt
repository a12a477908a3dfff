package recycler

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.callback.NoArgAction
import com.lanrevan.dabdoob.presenter.generalviews.adapter.LanrevanItemView
import java.util.concurrent.atomic.AtomicInteger

/**
 * A list of ready-made views: the caller builds one view per row and hands it in with its data
 * through addItem. The adapter never creates or swaps views; every row keeps its own view, and a
 * LanrevanItemView gets setup3() once and then bind(item, position) whenever its row is bound.
 *
 * Each added view gets a view type of its own, unique across all adapters, so a RecyclerView (or a
 * RecycledViewPool shared between lists) can only ever hand a row its own view back.
 *
 * With cancelRecycle the row holders are kept out of the recycled pool altogether.
 *
 * Load more: the listener runs when the last row is bound, then not again until stopLoadMore()
 * says the page it asked for has arrived.
 */
class GiftCardAdapter(private val cancelRecycle: Boolean = false) : RecyclerView.Adapter<GiftCardAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    private val views = ArrayList<View>()
    private val items = ArrayList<Any?>()
    private val viewTypes = ArrayList<Int>()
    private val setUpViews = HashSet<View>()

    private var loadMoreListener: NoArgAction? = null
    private var loadingMore = false

    fun addItem(view: View, item: Any?) {
        views.add(view)
        items.add(item)
        viewTypes.add(nextViewType.getAndIncrement())
        notifyItemInserted(views.size - 1)
    }

    fun items(): List<Any?> = items

    fun views(): List<View> = views

    /** Drops every row. */
    fun reset() {
        val count = views.size
        views.clear()
        items.clear()
        viewTypes.clear()
        setUpViews.clear()
        loadingMore = false
        if (count > 0) {
            notifyItemRangeRemoved(0, count)
        }
    }

    /** Null stops paging. */
    fun setLoadMoreListener(listener: NoArgAction?) {
        loadMoreListener = listener
        loadingMore = false
    }

    /** The requested page has arrived (or failed): the next bind of the last row may ask again. */
    fun stopLoadMore() {
        loadingMore = false
    }

    override fun getItemCount(): Int = views.size

    override fun getItemViewType(position: Int): Int = viewTypes[position]

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = views[viewTypes.indexOf(viewType)]
        // A holder dropped by the RecyclerView may leave the view behind in a dead parent.
        (view.parent as? ViewGroup)?.removeView(view)
        if (view is LanrevanItemView<*> && setUpViews.add(view)) {
            view.setup3()
        }
        return ViewHolder(view).also {
            if (cancelRecycle) {
                it.setIsRecyclable(false)
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val view = holder.itemView
        if (view is LanrevanItemView<*>) {
            @Suppress("UNCHECKED_CAST")
            (view as LanrevanItemView<Any?>).bind(items[position], position)
            // Set after bind, which may change param.
            view.layoutParams = when (view.param) {
                LanrevanItemView.PARAM.WRAP_CONTENT -> RecyclerView.LayoutParams(WRAP, WRAP)
                LanrevanItemView.PARAM.MATCH_PARENT -> RecyclerView.LayoutParams(MATCH, MATCH)
                LanrevanItemView.PARAM.DEFULT -> RecyclerView.LayoutParams(MATCH, WRAP)
            }
        } else if (view.layoutParams == null) {
            view.layoutParams = RecyclerView.LayoutParams(MATCH, WRAP)
        }
        val listener = loadMoreListener
        if (listener != null && !loadingMore && position == views.size - 1) {
            loadingMore = true
            listener.call()
        }
    }

    private companion object {
        const val MATCH = ViewGroup.LayoutParams.MATCH_PARENT
        const val WRAP = ViewGroup.LayoutParams.WRAP_CONTENT

        /** View types handed out so far, by all adapters. */
        val nextViewType = AtomicInteger(1)
    }
}
