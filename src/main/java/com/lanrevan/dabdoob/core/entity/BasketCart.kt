/*
 * Builds the request body for a cart check from locally held cart lines. For each LocalCart,
 * getCheckCartBody first resizes that line's gift list in place to match its count. It then maps
 * every gift to the network Gift type and adds one Item with the count, the gifts and the parsed
 * SKU id.
 */
package com.lanrevan.dabdoob.core.entity

import com.lanrevan.dabdoob.core.entity.GiftCard as Card
import com.lanrevan.dabdoob.network.model.body.checkcard.CheckCartBody
import com.lanrevan.dabdoob.network.model.body.checkcard.Item
import com.lanrevan.dabdoob.network.model.body.checkcard.Gift as CheckCartGift

data class BasketCart(
    val cart: ArrayList<LocalCart>? = ArrayList()
) {
    fun getCheckCartBody(): CheckCartBody {
        val items = ArrayList<Item>()
        cart?.forEach {
            val gifts = ArrayList<CheckCartGift>()

            // Pad or trim the gift list so it has one entry per counted item
            it.gift?.let { cartGifts ->
                if (it.count > cartGifts.size) {
                    // Example: count 3 with one gift appends two empty Gift(null, null, null)
                    // entries, and count 1 with three gifts drops the last two. The LocalCart's
                    // own list is changed, so the resize persists after this call.
                    for (index in 0 until (it.count - cartGifts.size)) {
                        cartGifts.add(Gift(null, null, null))
                    }
                } else if (it.count < cartGifts.size) {
                    for (index in 0 until (cartGifts.size - it.count)) {
                        cartGifts.removeLast()
                    }
                }
            }
            // A null gift list yields an Item with an empty gifts list, and a null entry maps to a
            // gift with no card, wrapping or text.
            it.gift?.forEach { gift ->
                val card: Card? =
                    if (gift?.card == null) null
                    else {
                        Card(gift.card!!.from, gift.card!!.message, gift.card!!.to)
                    }
                gifts.add(
                    CheckCartGift(
                        card,
                        if (gift?.wrapping?.id != null) Integer.parseInt(gift.wrapping!!.id)
                        else null,
                        gift?.customtext
                    )
                )
            }
            // Integer.parseInt throws NumberFormatException when the SKU id is not a decimal
            // integer, as it does for wrapping ids above.
            items.add(Item(it.count, gifts, Integer.parseInt(it.sku.id)))
        }
        return CheckCartBody(items)
    }
}
