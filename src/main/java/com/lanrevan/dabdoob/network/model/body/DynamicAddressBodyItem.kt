/*
 * One key and value string pair, compared by both fields.
 */
package com.lanrevan.dabdoob.network.model.body

data class DynamicAddressBodyItem(
    val key: String,
    val value: String
)
