/*
 * Gson model of a wrapping option that converts itself into the core Wrapping entity, handing its
 * nested media and price to their own map() calls.
 */
package com.lanrevan.dabdoob.network.model.response

import com.lanrevan.dabdoob.core.entity.Wrapping
import com.lanrevan.dabdoob.network.model.base.MappableDTO
import com.lanrevan.dabdoob.network.model.dto.PriceDTO
import com.google.gson.annotations.SerializedName

data class WrappingResponse(
    @SerializedName("id") val id: String,
    @SerializedName("media") val image: MediaResponse,
    @SerializedName("name") val name: String,
    @SerializedName("price") val price: PriceDTO,
) : MappableDTO<Wrapping> {

    /**
     * The JSON "media" key is read into image and becomes Wrapping.media here.
     */
    override fun map(): Wrapping = Wrapping(
        id = id,
        media = image.map(),
        name = name,
        price = price.map()
    )
}
