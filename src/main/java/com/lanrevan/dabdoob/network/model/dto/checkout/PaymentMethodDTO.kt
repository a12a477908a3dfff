/*
 * Holds one payment option from the network and copies its fields, in declared order, into the
 * core PaymentMethod entity.
 */
package com.lanrevan.dabdoob.network.model.dto.checkout

import com.lanrevan.dabdoob.core.entity.Media
import com.lanrevan.dabdoob.core.entity.checkout.PaymentMethod
import com.lanrevan.dabdoob.network.model.base.MappableDTO
import com.google.gson.annotations.SerializedName

data class PaymentMethodDTO(
    val disabledtext: String,
    val slug: String?,
    val id: Int,
    val image: Media,
    @SerializedName("is_disabled") val isDisabled: Boolean,
    val name: String,
    val selected: Boolean
) : MappableDTO<PaymentMethod> {
    /**
     * image is already the core Media type, so it is passed through as is rather than mapped.
     */
    override fun map() =
        PaymentMethod(
            disabledtext, slug, id,
            image, isDisabled, name,
            selected
        )
}
