/*
 * Matches cart rows for DiffUtil by SKU and compares them by count.
 */
package cart.fragment

import androidx.recyclerview.widget.DiffUtil

import com.lanrevan.dabdoob.core.entity.LocalCart

class CartItemDiffCallback : DiffUtil.ItemCallback<LocalCart>() {
    override fun areItemsTheSame(oldItem: LocalCart, newItem: LocalCart): Boolean {
        return oldItem.sku.id == newItem.sku.id
    }

    override fun areContentsTheSame(oldItem: LocalCart, newItem: LocalCart): Boolean {
        // Only count is compared. The same SKU going from count 2 to 3 is rebound, but changes to
        // other fields are not detected.
        return oldItem.count == newItem.count
    }
}
