package playlist

import com.lanrevan.dabdoob.core.entity.Product

object PlaylistItemMapper {

    /**
     * The reel plays the first SKU that has a video, as the product strip shows; a product
     * without one gives null.
     */
    fun toPlaylistItem(product: Product): PlaylistItem? {
        val sku = product.skus.firstOrNull { it.skuVideo != null } ?: return null
        val video = sku.skuVideo ?: return null
        return PlaylistItem(product, sku, video)
    }
}
