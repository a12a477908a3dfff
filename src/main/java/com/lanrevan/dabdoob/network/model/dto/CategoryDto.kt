/*
 * Converts a category payload into the core Category. The optional icon is mapped only when it is
 * present; otherwise Category gets null.
 */
package com.lanrevan.dabdoob.network.model.dto

import com.lanrevan.dabdoob.core.entity.Category
import com.lanrevan.dabdoob.network.model.base.MappableDTO
import com.lanrevan.dabdoob.network.model.response.MediaResponse

data class CategoryDto(
    val id: String,
    val icon: MediaResponse?,
    val name: String,
    val slug: String,
    val color: String?
): MappableDTO<Category> {
    override fun map(): Category = Category(
        id = id,
        slug = slug,
        name = name,
        icon = icon?.map(),
        color = color
    )
}
