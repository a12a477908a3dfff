/*
 * Turns a Gson-parsed product list item into the core Product entity. Only the SKU DTOs go through
 * their own map(); brand, category and subcategory are already core entities and are passed on as
 * they are.
 */
package com.lanrevan.dabdoob.network.model.dto

import com.google.gson.annotations.SerializedName
import com.lanrevan.dabdoob.core.entity.Brand
import com.lanrevan.dabdoob.core.entity.Category
import com.lanrevan.dabdoob.core.entity.Product
import com.lanrevan.dabdoob.network.model.base.MappableDTO

data class ProductDto(
    val id: String,
    val name: String,
    val slug: String,
    val skus: List<SkuItemDto>,
    @SerializedName("default_sku_id")
    val defaultSkuId: Int,
    val brand: Brand?,
    val category: Category?,
    val subcategory: Category?,
    val isCustomizable: Boolean?
) : MappableDTO<Product> {

    override fun map(): Product {
        // The second argument comes from the first media of the first SKU, so an empty skus or
        // medias list throws IndexOutOfBoundsException here.
        return Product(
            id,
            skus[0].medias[0].map(),
            name,
            skus.map { it.map() },
            slug,
            defaultSkuId,
            brand,
            category,
            subcategory,
            isCustomizable
        )
    }
}
