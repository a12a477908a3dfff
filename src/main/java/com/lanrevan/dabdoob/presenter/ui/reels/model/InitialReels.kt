/*
 * Parcelable bundle for opening reels: the products shown first, an optional cursor for later
 * pages, the origin, the start position and optional page and entity context.
 */
package com.lanrevan.dabdoob.presenter.ui.reels.model

import android.os.Parcelable
import com.lanrevan.dabdoob.core.entity.Product
import com.lanrevan.dabdoob.core.event.Page
import kotlinx.parcelize.Parcelize

@Parcelize
data class InitialReels(
    val products: List<Product>,
    val cursor: Cursor?,
    val from: From,
    val startFromPosition: Int,
    val fromPage: Page?,
    val fromEntity : Page?,
    val fromEntitySlug : String?,
    val fromSectionEntity : Page?
) : Parcelable {
    enum class From {
        PRODUCT_DETAIL,
        HOME,
        FEED_LIST
    }

    /**
     * Its inner string may be null even when the cursor itself is present.
     */
    @Parcelize
    @JvmInline
    value class Cursor(val cursor: String?): Parcelable

}
