/*
 * Converts a notify response entry into NotifyItem, mapping sku and area through their own DTO
 * mappers.
 */
package com.lanrevan.dabdoob.network.model.dto

import com.lanrevan.dabdoob.core.entity.NotifyItem
import com.lanrevan.dabdoob.network.model.base.MappableDTO

data class NotifyResponseItem(
    val sku: CartSkuDto,
    val area:AreaItemDTO,
    val displayTitle:String,
    val shouldChangeAreaForView :Boolean
): MappableDTO<NotifyItem> {
    /**
     * The arguments are positional, so their order must match the NotifyItem constructor.
     */
    override fun map()= NotifyItem(
        this.sku.map(),
        area.map(),
        displayTitle,
        shouldChangeAreaForView
    )
}
