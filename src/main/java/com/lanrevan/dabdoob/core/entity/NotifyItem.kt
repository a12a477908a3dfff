/*
 * Pairs a cart SKU with an area, a display title and a view flag.
 */
package com.lanrevan.dabdoob.core.entity

data class NotifyItem(
    val sku: CartSku,
    val area: AreasItem,
    val displayTitle: String,
    val shouldChangeAreaForView:Boolean
) : CoreReceivedModel
