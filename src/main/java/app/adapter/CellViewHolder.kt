/*
 * Base row holder whose bind receives one item; default does nothing.
 */
package app.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class CellViewHolder<D>(private val cellView: View) : RecyclerView.ViewHolder(cellView) {

   open fun bind(data: D) {}

}
