/*
 * Carries a calculation row from the network and converts it to the core Calculate entity.
 */
package com.lanrevan.dabdoob.network.model.dto.checkout

import com.lanrevan.dabdoob.core.entity.checkout.Calculate
import com.lanrevan.dabdoob.network.model.base.MappableDTO
import com.lanrevan.dabdoob.network.model.dto.EDTO

data class CalculateDTO(
    val bold: Boolean,
    val name: String,
    val value: String,
    val subtext: String?,
    val hide: Boolean?,
    val e: EDTO
) : MappableDTO<Calculate> {
    /**
     * Fields pass through unchanged in constructor order, and only e needs its own map call.
     */
    override fun map() = Calculate(
        bold, name, value, subtext, hide, e.map()
    )
}
