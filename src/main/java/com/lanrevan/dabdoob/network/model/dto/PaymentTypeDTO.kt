/*
 * Maps one payment option from the network into the core PaymentType, and every wire key is bound
 * explicitly with SerializedName to a property of the same name.
 */
package com.lanrevan.dabdoob.network.model.dto

import com.lanrevan.dabdoob.core.entity.PaymentType
import com.lanrevan.dabdoob.network.model.base.MappableDTO
import com.lanrevan.dabdoob.network.model.response.MediaResponse
import com.google.gson.annotations.SerializedName

data class PaymentTypeDTO(
    @SerializedName("id") var id: String,
    @SerializedName("name") var name: String,
    @SerializedName("selected") var selected: Boolean,
    @SerializedName("type") var type: String,
    @SerializedName("image") var image: MediaResponse?
) : MappableDTO<PaymentType> {
    /**
     * A missing image stays null, and only an image that is present is mapped.
     */
    override fun map(): PaymentType {
        return PaymentType(
            id = id,
            name = name,
            type = type,
            selected = selected,
            image = image?.map()
        )
    }
}
