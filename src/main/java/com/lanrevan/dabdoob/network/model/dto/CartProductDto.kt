/*
 * Holds the product part of a cart entry as read by Gson and converts it to the core CartProduct
 * through map. Brand and both categories are already core entity types and pass through unchanged,
 * while id and name become productId and productName.
 */
package com.lanrevan.dabdoob.network.model.dto

import com.lanrevan.dabdoob.core.entity.Brand
import com.lanrevan.dabdoob.core.entity.CartProduct
import com.lanrevan.dabdoob.core.entity.Category
import com.lanrevan.dabdoob.network.model.base.MappableDTO
import com.google.gson.annotations.SerializedName

/**
 * The field: target puts SerializedName on the backing field, where Gson reads it, rather than on
 * the constructor parameter.
 */
data class CartProductDto(
    val id: Int,
    val slug: String?,
    val name: String,
    val brand: Brand?,

    @field:SerializedName("description")
    val description: String?,

    val category: Category?,

    val subcategory: Category?,

    @field:SerializedName("is_customizable")
    val isCustomizable: Boolean
): MappableDTO<CartProduct> {
    override fun map(): CartProduct = CartProduct(
        productId = id,
        slug = slug,
        productName = name,
        brand = brand,
        category = category,
        subcategory = subcategory,
        isCustomizable = isCustomizable,
        description = description
    )

}
