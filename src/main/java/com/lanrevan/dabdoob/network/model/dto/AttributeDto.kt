/*
 * map() copies name and value, in that order, into a new Attribute.
 */
package com.lanrevan.dabdoob.network.model.dto

import com.lanrevan.dabdoob.core.entity.Attribute
import com.lanrevan.dabdoob.network.model.base.MappableDTO

data class AttributeDto(
    val name: String,
    val value: String
) : MappableDTO<Attribute> {
    override fun map() = Attribute(name, value)
}
