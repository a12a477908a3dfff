/*
 * Holds the bold and hide flags used by PriceDetailDto, both false unless supplied, and copies
 * them into the core Options entity.
 */
package com.lanrevan.dabdoob.network.model.dto.order_detail

import com.lanrevan.dabdoob.core.entity.orderdetail.Options
import com.lanrevan.dabdoob.network.model.base.MappableDTO

data class OptionsDto(
    val bold: Boolean = false,
    val hide: Boolean = false,
): MappableDTO<Options> {
    override fun map(): Options {
        return Options(bold, hide)
    }
}
