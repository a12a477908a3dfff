package playlist

import com.lanrevan.dabdoob.core.entity.Product
import com.lanrevan.dabdoob.core.entity.SkuItem
import com.lanrevan.dabdoob.core.entity.SkuVideo
import com.lanrevan.dabdoob.presenter.ui.reels.model.PlaybackState

/**
 * One reel: a product, the SKU whose video is played, and that video. uiState is changed in place
 * by the adapter, so it is left out of equality.
 */
data class PlaylistItem(
    val product: Product,
    val sku: SkuItem,
    val video: SkuVideo
) {
    var uiState: PlaybackState = PlaybackState.Playing
}
