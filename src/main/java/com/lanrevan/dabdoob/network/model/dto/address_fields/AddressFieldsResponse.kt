/*
 * Holds an address field description parsed by Gson from a network response and converts it into
 * the core AddressFields entity. One map call builds the whole entity tree. Each nested
 * AddressFieldItemsDTO maps its own ItemDTO list, and each ItemDTO maps its area and validations.
 */
package com.lanrevan.dabdoob.network.model.dto.address_fields

import com.lanrevan.dabdoob.core.entity.address_fields.AddressFields
import com.lanrevan.dabdoob.network.model.base.MappableDTO
import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable and passed through unchanged; snake_case keys are bound with
 * SerializedName.
 */
data class AddressFieldsResponse(
    val id: Int?,
    @SerializedName("area_id") val areaId: Int?,
    val slug: String?,
    val coordinates: String?,
    @SerializedName("fill_street") val fillStreet: String?,
    val editable: Boolean?,
    @SerializedName("by_phone") val byPhone: Boolean?,
    val name: String?,
    val items: List<AddressFieldItemsDTO>?,
    val text: String?,
    @SerializedName("phone") val phone: String?
): MappableDTO<AddressFields> {

    /**
     * A null items list stays null in the entity rather than becoming an empty list.
     */
    override fun map(): AddressFields {
        return AddressFields(
            id = id,
            areaId = areaId,
            slug = slug,
            fillStreet = fillStreet,
            editable = editable,
            byPhone = byPhone,
            name = name,
            text = text,
            coordinates = coordinates,
            items = items?.map { it.map() },
            phone = phone
        )
    }
}
