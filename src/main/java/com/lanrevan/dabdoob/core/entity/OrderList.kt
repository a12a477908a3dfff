/*
 * One page of order summaries with its pagination data; the mutable uuid defaults to an empty
 * string.
 */
package com.lanrevan.dabdoob.core.entity

data class OrderList(
    val items: List<OrderListItem>,
    val pagination: Pagination,
    var uuid: String? = ""
):CoreReceivedModel
