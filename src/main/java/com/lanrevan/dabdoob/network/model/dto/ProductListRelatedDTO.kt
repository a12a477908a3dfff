/*
 * Turns a related-products block into the core ProductListRelated by mapping each item DTO and
 * copying the title and subtitle unchanged.
 */
package com.lanrevan.dabdoob.network.model.dto

import com.lanrevan.dabdoob.core.entity.ProductListRelated
import com.lanrevan.dabdoob.network.model.base.MappableDTO

data class ProductListRelatedDTO(
    val items: List<ProductRelatedDTO>, val title: String, val subtitle: String
) : MappableDTO<ProductListRelated> {
    override fun map(): ProductListRelated {
        return ProductListRelated(items.map { it.map() }, title, subtitle)
    }
}
