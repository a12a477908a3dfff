package app.ui.views

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * An adapter whose holders are plain ItemViewHolders: subclasses build the row view from a
 * context, and bind a position through bindItem.
 */
abstract class RecyclerAdapterBase : RecyclerView.Adapter<ItemViewHolder>() {

    abstract fun onCreateViewHolder(context: Context, viewType: Int): ItemViewHolder

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return onCreateViewHolder(parent.context, viewType)
    }

    open fun bindItem(holder: ItemViewHolder, position: Int) {}
}
