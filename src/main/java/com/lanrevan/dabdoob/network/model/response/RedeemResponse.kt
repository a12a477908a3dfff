/*
 * Wraps the response amount in a Redeem entity, copying the Double value unchanged.
 */
package com.lanrevan.dabdoob.network.model.response

import com.lanrevan.dabdoob.core.entity.Redeem
import com.lanrevan.dabdoob.network.model.base.MappableDTO

data class RedeemResponse(
    val amount: Double
) : MappableDTO<Redeem> {
    override fun map(): Redeem {
        return Redeem(
            amount = amount
        )
    }
}
