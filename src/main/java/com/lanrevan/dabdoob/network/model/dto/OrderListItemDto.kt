/*
 * Converts an order list row read from the network into the core OrderListItem, copying the plain
 * fields unchanged and handing the nested status to OrderStatusDTO.map.
 */
package com.lanrevan.dabdoob.network.model.dto

import com.lanrevan.dabdoob.core.entity.OrderListItem
import com.lanrevan.dabdoob.network.model.base.MappableDTO

data class OrderListItemDto(
    val id: Int,
    val code: String,
    val date: String,
    val pay: String,
    val status: OrderStatusDTO
) : MappableDTO<OrderListItem> {
    override fun map(): OrderListItem {
        return OrderListItem(
            id = id,
            code = code,
            date = date,
            pay = pay,
            status = status.map()
        )
    }
}
