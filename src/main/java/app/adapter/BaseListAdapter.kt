package app.adapter

import android.annotation.SuppressLint
import androidx.recyclerview.widget.RecyclerView

abstract class BaseListAdapter<D, VH : CellViewHolder<D>> : RecyclerView.Adapter<VH>() {

    val items: ArrayList<D> = ArrayList()

    /**
     * Copies source into items, then notifies source.size positions from range; e.g. range 0 with
     * 4 items covers 0–3. A source of another size than the items shown redraws the whole list.
     */
    fun setSource(source: MutableList<out D>, range: Int = 0) {
        val shown = items.size
        items.clear()
        items.addAll(source)
        if (source.size != shown) notifyDataSetChanged() else notifyItemRangeChanged(range, source.size)
    }

    override fun onBindViewHolder(holder: VH, @SuppressLint("RecyclerView") position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int {
        return items.size
    }

}
