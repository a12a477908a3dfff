package app.product.view

import androidx.recyclerview.widget.DiffUtil
import com.lanrevan.dabdoob.core.entity.HomeItem
import com.lanrevan.dabdoob.core.entity.Product
import com.lanrevan.dabdoob.core.entity.ProductRelated

/**
 * Diffs a mixed list of Product, HomeItem and ProductRelated. Identity is defaultSkuId, and
 * content is the name only.
 */
class ProductDiffCallback : DiffUtil.ItemCallback<Any>() {
    /**
     * check item is same or not
     */
    override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
        val currentFirst: Int = if (oldItem is Product) {
            // A null defaultSkuId becomes 0. Any two items of one type with no id, or of the
            // same unknown type, count as the same item.
            oldItem.defaultSkuId ?: 0
        } else if (oldItem is HomeItem){
            oldItem.defaultSkuId ?: 0
        } else if (oldItem is ProductRelated){
            oldItem.defaultSkuId ?: 0
        }else {
            0
        }

        if (oldItem.javaClass != newItem.javaClass) return false

        // newItem is cast to oldItem's type; a pair of different types has already
        // been reported as different above.
        val oldSecond: Int = if (oldItem is Product) {
            (newItem as Product).defaultSkuId ?: 0
        } else if (oldItem is HomeItem){
            (newItem as HomeItem).defaultSkuId ?: 0
        } else if (oldItem is ProductRelated){
            (newItem as ProductRelated).defaultSkuId ?: 0
        } else {
            0
        }

        return currentFirst == oldSecond
    }

    /**
     * check content of item is same or not
     */
    override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
        val currentFirst: String = if (oldItem is Product) {
            oldItem.name
        } else if (oldItem is HomeItem){
            oldItem.name ?: ""
        } else if (oldItem is ProductRelated) {
            oldItem.name
        }
        else {
            ""
        }

        val oldSecond: String = if (oldItem is Product) {
            (newItem as Product).name
        } else if (oldItem is HomeItem){
            (newItem as HomeItem).name ?: ""
        } else if (oldItem is ProductRelated){
            (newItem as ProductRelated).name
        }else {
            ""
        }

        // Only the name is compared. A change in price or stock alone does not mark the content as
        // changed.
        return currentFirst == oldSecond

    }




}
