/*
 * Holds a row's item view and adds no fields or binding logic.
 */
package home.views

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class HomeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
