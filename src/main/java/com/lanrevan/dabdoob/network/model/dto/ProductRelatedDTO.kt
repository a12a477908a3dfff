/*
 * Turns a related-product payload into a ProductRelated entity by mapping each nested SKU through
 * SkuItemDto.map and passing id, name and defaultSkuId through unchanged.
 */
package com.lanrevan.dabdoob.network.model.dto

import com.lanrevan.dabdoob.core.entity.ProductRelated
import com.lanrevan.dabdoob.core.entity.SkuItem
import com.lanrevan.dabdoob.network.model.base.MappableDTO

data class ProductRelatedDTO(
    val id: String,
    val name: String,
    val skus: List<SkuItemDto>,
    val defaultSkuId: Int?,
) : MappableDTO<ProductRelated> {
    override fun map(): ProductRelated {
        // Keeps SKU order, and an empty list maps to an empty list.
        val mappedSkus: List<SkuItem> = skus.map { it.map() }
        return ProductRelated(
            id,
            name,
            mappedSkus,
            defaultSkuId
        )
    }
}
