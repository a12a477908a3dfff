/*
 * Holds a Gson-parsed summary payload and converts it to the core Summery entity. Each SKU and
 * area DTO goes through its own map(), and the remaining fields pass through unchanged.
 */
package com.lanrevan.dabdoob.network.model.response

import com.lanrevan.dabdoob.core.entity.Summery
import com.lanrevan.dabdoob.network.model.base.MappableDTO
import com.lanrevan.dabdoob.network.model.dto.AreaItemDTO
import com.lanrevan.dabdoob.network.model.dto.SkuItemDto
import com.google.gson.annotations.SerializedName

data class SummeryResponse(
    val id: Int,
    val name: String,
    val skus: List<SkuItemDto>,
    val areas: List<AreaItemDTO>,
    @SerializedName("default_sku_id") val defaultSkuId: String
) : MappableDTO<Summery> {
    override fun map(): Summery {
        // Arguments are positional, so their order must match the Summery constructor;
        // defaultSkuId stays a String with no conversion.
        return Summery(
            id, name, skus.map { it.map() }, areas.map { it.map() }, defaultSkuId
        )
    }
}
