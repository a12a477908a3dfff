/*
 * Gson model of a page's paging state: whether more items exist, and an optional cursor.
 */
package com.lanrevan.dabdoob.network.model.response.brand

import com.google.gson.annotations.SerializedName

data class Pagination(
    @SerializedName("more_items") val hasMoreItems: Boolean,
    @SerializedName("cursor") val cursor: String?
)
