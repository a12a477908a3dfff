/*
 * Holds one cart line inside a checkout parcel: a CartSku with its count, returned count, gifts
 * and id.
 */
package com.lanrevan.dabdoob.core.entity.checkout

import com.lanrevan.dabdoob.core.entity.CartSku
import com.lanrevan.dabdoob.core.entity.CoreReceivedModel
import com.lanrevan.dabdoob.core.entity.Gift

data class Item(
    val count: Int,
    val gift: List<Gift>,
    val id: String,
    val sku: CartSku,
    val returned: Int
) : CoreReceivedModel
