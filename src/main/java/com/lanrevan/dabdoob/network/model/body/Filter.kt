/*
 * Describes one filter by key and type, with optional item ids, range and item operation; custom
 * and value default to null when omitted.
 */
package com.lanrevan.dabdoob.network.model.body

data class Filter(
    val items: List<Int>?,
    val key: String,
    val operation_type: String,
    val range: Range?,
    val items_operation: String?,
    val type: String,
    val custom: String? = null,
    val value: Boolean? = null
)
