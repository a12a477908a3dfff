/*
 * Wraps a page of offer responses and maps it into an OfferList.
 */
package com.lanrevan.dabdoob.network.model.response

import com.lanrevan.dabdoob.network.model.base.MappableDTO
import com.lanrevan.dabdoob.network.model.dto.PaginationDto

data class OfferListResponse(
    val items: List<OfferItemResponse>,
    var pagination : PaginationDto
) : MappableDTO<OfferList> {
    /**
     * Each item is mapped in order; pagination is not carried into the result.
     */
    override fun map() = OfferList(
        items = items.map { it.map() }
    )
}
