/*
 * Describes a parcel of checkout items from the network and maps it, along with its items, into
 * the core Parcel entity.
 */
package com.lanrevan.dabdoob.network.model.dto.checkout

import com.lanrevan.dabdoob.core.entity.checkout.Parcel
import com.lanrevan.dabdoob.network.model.base.MappableDTO
import com.lanrevan.dabdoob.network.model.dto.OrderStatusDTO
import com.google.gson.annotations.SerializedName

data class ParcelDto(
    @SerializedName("delivery_date") val deliveryDate: String,
    val number: String?,
    val items: List<ItemDto>,
    val status: OrderStatusDTO?
): MappableDTO<Parcel> {
    /**
     * Parcel takes items before number, unlike this DTO's field order, and a null status stays
     * null instead of being mapped.
     */
    override fun map() = Parcel(
        deliveryDate, items.map { it.map() }, number, status?.map()
    )

}
