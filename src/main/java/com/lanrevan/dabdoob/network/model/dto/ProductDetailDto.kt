/*
 * Holds a product detail response parsed with Gson and turns it into the core ProductDetail
 * entity. map() calls map() on each nested DTO and passes the scalar fields through unchanged.
 */
package com.lanrevan.dabdoob.network.model.dto

import com.google.gson.annotations.SerializedName
import com.lanrevan.dabdoob.core.entity.ProductDetail
import com.lanrevan.dabdoob.network.model.base.MappableDTO

data class ProductDetailDto(
    val attributes: List<AttributeDto>?,
    val description: String,
    @SerializedName("default_sku_id")
    val defultSkuId: Int,
    val hasCustomText: Boolean,
    val id: Int,
    val name: String,
    val slug: String,
    val skus: List<SkuItemDto>,
    val tags: List<TagDto>,
    val brand: BrandDTO,
    val category: CategoryDto,
    val subcategory: CategoryDto,
    val share: String,
    var related: ProductListRelatedDTO?,
    @SerializedName("is_customizable")
    var isCustomizable: Boolean?
) : MappableDTO<ProductDetail> {
    /**
     * The nullable attributes and related fields stay null in the result rather than becoming
     * empty. The arguments are positional, so their order must match the ProductDetail
     * constructor, and adding a field means changing both classes.
     */
    override fun map(): ProductDetail {
        return ProductDetail(
            attributes?.map { it.map() },
            description,
            defultSkuId,
            hasCustomText,
            id,
            name,
            slug,
            skus.map { it.map() },
            tags.map { it.map() },
            brand.map(),
            category.map(),
            subcategory.map(),
            share,
            related?.map(),
            isCustomizable
        )
    }
}
