/*
 * Converts one price-detail row into the core PriceDetail entity by mapping its nested DTOs and
 * passing the text fields through unchanged.
 */
package com.lanrevan.dabdoob.network.model.dto.order_detail

import com.lanrevan.dabdoob.core.entity.orderdetail.PriceDetail
import com.lanrevan.dabdoob.network.model.base.MappableDTO
import com.lanrevan.dabdoob.network.model.dto.EDTO

data class PriceDetailDto(
    val options: OptionsDto?,
    val title: String,
    val value: String,
    val subtext: String?,
    val e: EDTO
): MappableDTO<PriceDetail> {
    override fun map(): PriceDetail {
        return PriceDetail(
            options?.map(),
            title,
            value,
            subtext,
            e.map()
        )
    }
}
