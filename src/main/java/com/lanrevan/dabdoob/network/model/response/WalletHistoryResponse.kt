/*
 * Converts one page of wallet history into the core WalletHistory entity. Each item DTO is mapped
 * in order, and the pagination DTO is mapped alongside it.
 */
package com.lanrevan.dabdoob.network.model.response

import com.lanrevan.dabdoob.core.entity.wallet.WalletHistory
import com.lanrevan.dabdoob.network.model.base.MappableDTO
import com.lanrevan.dabdoob.network.model.dto.PaginationDto
import com.lanrevan.dabdoob.network.model.dto.WalletItemDto

data class WalletHistoryResponse(
    val items: List<WalletItemDto>,
    val pagination: PaginationDto
) : MappableDTO<WalletHistory> {
    override fun map(): WalletHistory {
        return WalletHistory(
            items.map { item ->
                item.map()
            },
            pagination.map()
        )
    }

}
