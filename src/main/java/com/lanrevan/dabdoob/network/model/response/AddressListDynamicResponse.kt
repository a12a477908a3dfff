/*
 * Gson response holding address field definitions and an optional phone-ordering flag, which is
 * turned into AddressListDynamic.
 */
package com.lanrevan.dabdoob.network.model.response

import com.lanrevan.dabdoob.core.entity.address_fields.AddressListDynamic
import com.lanrevan.dabdoob.network.model.base.MappableDTO
import com.lanrevan.dabdoob.network.model.dto.address_fields.AddressFieldsResponse
import com.google.gson.annotations.SerializedName

data class AddressListDynamicResponse(
    @SerializedName("order_by_phone_status")
    val orderByPhoneStatus: Boolean?,
    val items: List<AddressFieldsResponse>,
) :
    MappableDTO<AddressListDynamic> {
    /**
     * Each item maps through its own map(), and a null orderByPhoneStatus stays null because no
     * default is applied.
     */
    override fun map() = AddressListDynamic(orderByPhoneStatus, items.map { it.map() })
}
