/*
 * Wraps an item view in a RecyclerView holder. The view starts at full width and content height,
 * and the adapter may later switch it to match or wrap both dimensions. Each switch replaces the
 * layout params object.
 */
package app.adapter

import androidx.recyclerview.widget.RecyclerView
import com.lanrevan.dabdoob.presenter.generalviews.adapter.nzAdapter.LanrevanItemViewV2

class ItemViewHolder<J, D>(val view: LanrevanItemViewV2<J, D>) : RecyclerView.ViewHolder(view) {
    init {
        view.layoutParams = RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.MATCH_PARENT,
            RecyclerView.LayoutParams.WRAP_CONTENT
        )
    }



    fun setMatchParent(){
        val params = RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.MATCH_PARENT,
            RecyclerView.LayoutParams.MATCH_PARENT)
        view.layoutParams = params
    }

    fun setWrapContent(){
        val params = RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.WRAP_CONTENT,
            RecyclerView.LayoutParams.WRAP_CONTENT)
        view.layoutParams =params

    }
}
