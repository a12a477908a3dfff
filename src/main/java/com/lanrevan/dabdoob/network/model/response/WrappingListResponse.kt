/*
 * Maps the wrapping options reply into the core WrappingList, converting each WrappingsDTO and
 * copying the wrappable flag.
 */
package com.lanrevan.dabdoob.network.model.response

import com.lanrevan.dabdoob.core.entity.WrappingList
import com.lanrevan.dabdoob.network.model.base.MappableDTO
import com.lanrevan.dabdoob.network.model.dto.WrappingsDTO
import com.google.gson.annotations.SerializedName

data class WrappingListResponse(
    @SerializedName("items") val items: List<WrappingsDTO>,
    @SerializedName("wrappable") var wrappable: Boolean
) : MappableDTO<WrappingList> {

    override fun map(): WrappingList {
        return WrappingList(
            items = items.map { wrappingsDTO -> wrappingsDTO.map() },
            wrapable = wrappable
        )
    }
}
