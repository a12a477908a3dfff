/*
 * Turns a page of order list items and its pagination into the core OrderList.
 */
package com.lanrevan.dabdoob.network.model.response

import com.lanrevan.dabdoob.core.entity.OrderList
import com.lanrevan.dabdoob.network.model.base.MappableDTO
import com.lanrevan.dabdoob.network.model.dto.OrderListItemDto
import com.lanrevan.dabdoob.network.model.dto.PaginationDto

data class OrderListResponse(
    val items: List<OrderListItemDto>,
    val pagination: PaginationDto,
) : MappableDTO<OrderList> {
    /**
     * Unlike the offer list, this keeps the pagination by mapping it next to the items, which are
     * mapped in order.
     */
    override fun map(): OrderList {
        return OrderList(items = items.map { it.map() }, pagination = pagination.map())
    }
}
