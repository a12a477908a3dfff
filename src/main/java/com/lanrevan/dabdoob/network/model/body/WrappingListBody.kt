/*
 * Holds a count and an sku_id Int, the snake_case name kept.
 */
package com.lanrevan.dabdoob.network.model.body

data class WrappingListBody(
    val count: Int,
    val sku_id: Int
)
