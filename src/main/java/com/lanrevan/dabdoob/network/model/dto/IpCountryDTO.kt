/*
 * Converts the code2 and optional id received from the network into the core IpCountry entity.
 */
package com.lanrevan.dabdoob.network.model.dto

import com.lanrevan.dabdoob.core.entity.IpCountry
import com.lanrevan.dabdoob.network.model.base.MappableDTO

data class IpCountryDTO(
    val code2: String,
    val id: Int?
) : MappableDTO<IpCountry> {
    override fun map(): IpCountry =
        IpCountry(
            code2 = code2,
            id = id
        )
}
