/*
 * Describes one home entry with ids, slug, media, icon, SKUs, colour, brand and categories; every
 * field is nullable, so readers must handle missing values.
 */
package com.lanrevan.dabdoob.core.entity

data class HomeItem(
    var action: String?,
    var id: String?,
    var slug: String?,
    var media: Media?,
    var icon: Media?,
    var name: String?,
    var defaultSkuId: Int?,
    val skus: List<SkuItem>?,
    val color: String?,
    val target: Target?,
    val brand: Brand?,
    val category: Category?,
    val subcategory: Category?,
    val isCustomizable: Boolean?
) : CoreReceivedModel
