package recycler

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ItemViewHolder
import app.callback.NoArgAction
import com.lanrevan.dabdoob.presenter.generalviews.adapter.nzAdapter.LanrevanItemViewV2

/**
 * A plain list adapter whose rows are one LanrevanItemViewV2 class, created by reflection (it needs a
 * no-argument constructor), all sharing one external data object.
 *
 * Load more: the listener runs each time the last row is bound.
 */
class ItemListAdapter<J, D> : RecyclerView.Adapter<ItemViewHolder<J, D>>() {

    private val items = ArrayList<J>()
    private var itemViewClass: Class<out LanrevanItemViewV2<J, D>>? = null
    private var externalData: D? = null
    private var loadMoreListener: NoArgAction? = null

    /** The position the caller marked as selected, or null. */
    var selectedPosition: Int? = null
        private set

    fun setItems(
        view: Class<out LanrevanItemViewV2<J, D>>,
        value: List<J>,
        externalData: D,
        selectedPosition: Int? = null
    ) {
        itemViewClass = view
        this.externalData = externalData
        this.selectedPosition = selectedPosition
        updateItems(value)
    }

    fun getItems(): List<J> = items

    /** Replaces every row with value. */
    @android.annotation.SuppressLint("NotifyDataSetChanged")
    fun updateItems(value: List<J>) {
        items.clear()
        items.addAll(value)
        notifyDataSetChanged()
    }

    fun setOnLoadMore(listener: NoArgAction?) {
        loadMoreListener = listener
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder<J, D> {
        // setItems must have set itemViewClass before the first row is created.
        val v = itemViewClass!!.newInstance()
        @Suppress("UNCHECKED_CAST")
        v.onExternalData(externalData as D)
        v.setup2()
        return ItemViewHolder(v)
    }

    override fun onBindViewHolder(holder: ItemViewHolder<J, D>, position: Int) {
        @Suppress("UNCHECKED_CAST")
        holder.view.onExternalData(externalData as D)
        holder.view.bind(items[position], position)
        if (holder.view.param == LanrevanItemViewV2.PARAM.WRAP_CONTENT) {
            holder.setWrapContent()
        }
        if (holder.view.param == LanrevanItemViewV2.PARAM.MATCH_PARENT) {
            holder.setMatchParent()
        }
        if (position == items.size - 1) {
            loadMoreListener?.call()
        }
    }
}
