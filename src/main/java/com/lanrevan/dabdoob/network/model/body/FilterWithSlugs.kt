package com.lanrevan.dabdoob.network.model.body

/**
 * items, slugs and range are nullable, and custom defaults to null when omitted.
 */
data class FilterWithSlugs(
    val items: List<Int>?,
    val slugs: List<String?>?,
    val key: String,
    val operation_type: String,
    val range: Range?,
    val items_operation: String?,
    val type: String,
    val custom: String? = null
)
