/*
 * Plain RecyclerView holder wrapping one item view, with no extra state.
 */
package app.ui.views

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view)
