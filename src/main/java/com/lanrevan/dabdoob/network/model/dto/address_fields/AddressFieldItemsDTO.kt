/*
 * Converts a network list of address field items into the core AddressFieldItems entity.
 */
package com.lanrevan.dabdoob.network.model.dto.address_fields

import com.lanrevan.dabdoob.core.entity.address_fields.AddressFieldItems
import com.lanrevan.dabdoob.core.entity.address_fields.Item
import com.lanrevan.dabdoob.network.model.base.MappableDTO

data class AddressFieldItemsDTO(
    val items: List<ItemDTO>
) : MappableDTO<AddressFieldItems> {

    /**
     * Each ItemDTO maps itself, and the resulting items keep the order of the source list.
     */
    override fun map() = AddressFieldItems(
        items = items.map { it.map() } as ArrayList<Item>
    )
}
