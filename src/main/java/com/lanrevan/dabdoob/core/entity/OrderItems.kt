/*
 * Bundles one SKU's name, quantity, price and image with optional gift card and gift-wrap data.
 */
package com.lanrevan.dabdoob.core.entity

data class OrderItems(
    val giftCard: GiftCard?,
    val giftWrap: String?,
    val image: Media,
    val price: Price,
    val productName: String,
    val skuId: String,
    val qty: Int
):CoreReceivedModel
