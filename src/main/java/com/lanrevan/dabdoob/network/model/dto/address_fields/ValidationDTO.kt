/*
 * Maps one field validation rule to the core Validation entity; type is required, while message
 * and value may be null.
 */
package com.lanrevan.dabdoob.network.model.dto.address_fields

import com.lanrevan.dabdoob.core.entity.address_fields.Validation
import com.lanrevan.dabdoob.network.model.base.MappableDTO

data class ValidationDTO(
    val message: String?,
    val type: String,
    val value: String?
) : MappableDTO<Validation> {

    override fun map() = Validation(
        message = message,
        type = type,
        value = value
    )
}
