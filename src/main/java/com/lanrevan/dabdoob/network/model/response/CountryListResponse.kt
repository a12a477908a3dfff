/*
 * Holds the country list reply together with the IP-based country, and map turns both into a core
 * CountryList.
 */
package com.lanrevan.dabdoob.network.model.response

import com.lanrevan.dabdoob.core.entity.CountryList
import com.lanrevan.dabdoob.network.model.base.MappableDTO
import com.lanrevan.dabdoob.network.model.dto.IpCountryDTO
import com.google.gson.annotations.SerializedName

public data class CountryListResponse(
    @field:SerializedName("items")
    var items: List<CountryResponse>?,
    @field:SerializedName("ip_country")
    var ipCountry: IpCountryDTO,
) : MappableDTO<CountryList> {

    /**
     * Null items stay null, and an empty list becomes an empty mutable list. ipCountry is
     * non-nullable, so it is mapped directly with no null check.
     */
    override fun map(): CountryList = CountryList(
        items = items?.map(CountryResponse::map)?.toMutableList(),
        ipCountry = ipCountry.map()
    )
}
