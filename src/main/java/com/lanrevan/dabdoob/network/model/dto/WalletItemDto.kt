/*
 * Represents one wallet transaction and converts it into the core wallet Item, mapping its nested
 * status DTO along the way.
 */
package com.lanrevan.dabdoob.network.model.dto

import com.lanrevan.dabdoob.core.entity.wallet.Item
import com.lanrevan.dabdoob.network.model.base.MappableDTO

data class WalletItemDto(
    val amount: Double,
    val date: String,
    val id: Int,
    val status: WalletStatusDTO
) : MappableDTO<Item> {

    override fun map(): Item {
        // status.map() runs inside this call, so the nested status is converted as part of
        // building each Item.
        return Item(
            amount = amount,
            date = date,
            id = id,
            status = status.map()
        )
    }
}
