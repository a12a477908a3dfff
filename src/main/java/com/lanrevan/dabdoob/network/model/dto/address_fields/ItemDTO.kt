/*
 * Describes one address form field from the network and maps it to the core Item entity. Its
 * optional area and validation list are handed to their own DTO mappers.
 */
package com.lanrevan.dabdoob.network.model.dto.address_fields

import com.lanrevan.dabdoob.core.entity.address_fields.Item
import com.lanrevan.dabdoob.core.entity.address_fields.Validation
import com.lanrevan.dabdoob.network.model.base.MappableDTO
import com.lanrevan.dabdoob.network.model.dto.AreaItemDTO

data class ItemDTO(
    val depend: String?,
    val key: String,
    val reset: String?,
    val title: String,
    val type: String,
    val area: AreaItemDTO?,
    val validations: List<ValidationDTO>?,
    val value: String?
) : MappableDTO<Item> {

    /**
     * A missing area or validations list becomes null in the Item, not a default value.
     */
    override fun map() = Item(
        depend = depend,
        key = key,
        reset = reset,
        title = title,
        type = type,
        area = area?.map(),
        validations = validations?.map { it.map() } as ArrayList<Validation>?,
        value = value
    )
}
