/*
 * Maps a redeemed record to the Redeemed entity, passing date and name through as strings.
 */
package com.lanrevan.dabdoob.network.model.dto

import com.lanrevan.dabdoob.core.entity.Redeemed
import com.lanrevan.dabdoob.network.model.base.MappableDTO

data class RedeemedDTO(
    val date: String,
    val name: String,
) : MappableDTO<Redeemed> {
    override fun map() = Redeemed(date, name)
}
