/*
 * ProductDetail holds the full detail of one product, with a non-null brand, category, subcategory
 * and default SKU id; unlike Product, it is not Parcelable.
 */
package com.lanrevan.dabdoob.core.entity

data class ProductDetail(
    val attributes: List<Attribute>?,
    val description: String,
    val defaultSkuId: Int,
    val hasCustomText: Boolean,
    val id: Int,
    val name: String,
    val slug: String,
    val skus: List<SkuItem>,
    val tags: List<Tag>,
    val brand:Brand,
    val category:Category,
    val subcategory: Category,
    val share : String,
    val related: ProductListRelated?,
    val isCustomizable: Boolean?,
) : CoreReceivedModel {

}
