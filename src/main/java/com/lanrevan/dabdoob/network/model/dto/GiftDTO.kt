/*
 * Carries gift data from the network layer and converts it into the core Gift entity.
 */
package com.lanrevan.dabdoob.network.model.dto

import com.lanrevan.dabdoob.core.entity.Gift
import com.lanrevan.dabdoob.network.model.base.MappableDTO
import com.lanrevan.dabdoob.network.model.response.WrappingResponse

data class GiftDTO(

    val card: GiftCardDTO?,
    val wrapping: WrappingResponse?,
    val customtext: String?

) : MappableDTO<Gift> {

    /**
     * A null card or wrapping stays null in the Gift, and customtext passes through unchanged.
     */
    override fun map(): Gift =
        Gift(
            card = card?.map(),
            customtext = customtext,
            wrapping = wrapping?.map()
        )
}
