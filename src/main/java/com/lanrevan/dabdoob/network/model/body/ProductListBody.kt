/*
 * Request body combining filters with a search string, where the sort defaults to null.
 */
package com.lanrevan.dabdoob.network.model.body

data class ProductListBody (
    val filters: List<Filter>,
    val search: String,
    val sort: SortBody? = null
)
