/*
 * Mutable key and integer value pair, used as the optional sort in ProductListBody.
 */
package com.lanrevan.dabdoob.network.model.body

data class SortBody(
    var key: String,
    var value: Int
)
