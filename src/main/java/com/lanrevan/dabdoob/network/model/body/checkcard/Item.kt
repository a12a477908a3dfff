/*
 * Pairs an Int sku and count with a list of Gift entries.
 */
package com.lanrevan.dabdoob.network.model.body.checkcard

data class Item(
    val count: Int,
    val gift: List<Gift>,
    val sku: Int
)
