/*
 * Wraps a list of Item entries, each holding count, sku and gifts.
 */
package com.lanrevan.dabdoob.network.model.body.checkcard

data class CheckCartBody(
    val items: List<Item>
)
