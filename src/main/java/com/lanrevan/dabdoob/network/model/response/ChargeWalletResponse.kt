/*
 * Wallet charge response: the nullable id is copied as it is, and the nested checkout Action
 * converts through its own map().
 */
package com.lanrevan.dabdoob.network.model.response

import com.lanrevan.dabdoob.core.entity.ChargeWallet
import com.lanrevan.dabdoob.network.model.base.MappableDTO

data class ChargeWalletResponse(
    val id: Int?,

    val action: CheckoutResponse.Action
) : MappableDTO<ChargeWallet> {
    override fun map(): ChargeWallet {
        return ChargeWallet(
            id = id,
            action = action.map()
        )
    }
}
