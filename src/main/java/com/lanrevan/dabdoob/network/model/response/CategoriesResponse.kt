/*
 * Converts a list of category DTOs one by one into the core Categories entity, keeping the order
 * the server sent.
 */
package com.lanrevan.dabdoob.network.model.response

import com.lanrevan.dabdoob.core.entity.Categories
import com.lanrevan.dabdoob.network.model.base.MappableDTO
import com.lanrevan.dabdoob.network.model.dto.CategoryDto

data class CategoriesResponse(
    val items: List<CategoryDto>,
) : MappableDTO<Categories> {
    override fun map(): Categories {
        return Categories(
            items = this.items.map { it.map() }
        )
    }
}
