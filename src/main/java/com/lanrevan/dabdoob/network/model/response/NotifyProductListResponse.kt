/*
 * Converts a paged notification product list into a NotifyProductList, mapping each item, the
 * pagination and an optional entity.
 */
package com.lanrevan.dabdoob.network.model.response

import com.lanrevan.dabdoob.core.entity.NotifyProductList
import com.lanrevan.dabdoob.network.model.base.MappableDTO
import com.lanrevan.dabdoob.network.model.dto.EntityDTO
import com.lanrevan.dabdoob.network.model.dto.NotifyResponseItem
import com.lanrevan.dabdoob.network.model.dto.PaginationDto

data class NotifyProductListResponse(
    val items: List<NotifyResponseItem>,
    var pagination: PaginationDto,
    val entity: EntityDTO?,
) : MappableDTO<NotifyProductList> {
    /**
     * Pagination is non-null and mapped without a safe call, unlike entity, which stays null when
     * absent.
     */
    override fun map(): NotifyProductList {
        return NotifyProductList(
            items = items.map { it.map() },
            pagination = pagination.map(),
            entity = entity?.map()
        )
    }
}
