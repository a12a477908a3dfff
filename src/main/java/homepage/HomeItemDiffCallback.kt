package homepage

import android.annotation.SuppressLint
import androidx.recyclerview.widget.DiffUtil
import app.home.HomePageItem

/**
 * Home sections are the same row when their ids match, and unchanged when every field is equal.
 */
class HomeItemDiffCallback : DiffUtil.ItemCallback<HomePageItem>() {
    override fun areItemsTheSame(oldItem: HomePageItem, newItem: HomePageItem): Boolean {
        return oldItem.id == newItem.id
    }

    @SuppressLint("DiffUtilEquals")
    override fun areContentsTheSame(oldItem: HomePageItem, newItem: HomePageItem): Boolean {
        return oldItem == newItem
    }
}
