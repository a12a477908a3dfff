/*
 * A parcelable cart line that pairs a SKU's price, media and buy limit with its product.
 */
package com.lanrevan.dabdoob.core.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class CartSku(
    val id: String, val media: List<Media>, val price: Price, val buyLimit: Int,
    val name: String, val slug: String?, val product: CartProduct
) : CoreReceivedModel, Parcelable
