/*
 * Holds one home item as parsed by Gson and converts it into the core HomeItem entity, mapping
 * each nested DTO and media object through its own map call.
 */
package com.lanrevan.dabdoob.network.model.dto

import com.lanrevan.dabdoob.core.entity.HomeItem
import com.lanrevan.dabdoob.network.model.base.MappableDTO
import com.lanrevan.dabdoob.network.model.response.MediaResponse
import com.google.gson.annotations.SerializedName

/**
 * Only defaultSkuId is renamed for Gson, read from the JSON key default_sku_id; the other fields
 * use their property names as keys.
 */
data class HomeItemDto(
    val action: String?,
    val id: String,
    val slug: String?,
    val media: MediaResponse?,
    val icon: MediaResponse?,
    val name: String?,
    val skus: List<SkuItemDto>?,
    val color: String?,
    val target: TargetDTO?,
    val brand: BrandDTO?,
    val category: CategoryDto?,
    val subcategory: CategoryDto?,
    val isCustomizable: Boolean?,
    @SerializedName("default_sku_id")
    var defaultSkuId: Int?,
) : MappableDTO<HomeItem> {
    /**
     * skus maps each element in order, so an empty list gives an empty list and a null list stays
     * null.
     */
    override fun map(): HomeItem =
        HomeItem(
            action = action,
            id = id,
            slug = slug,
            media = media?.map(),
            icon = icon?.map(),
            name = name,
            defaultSkuId = defaultSkuId,
            skus = skus?.map { it.map() },
            color = color,
            target = target?.map(),
            brand = brand?.map(),
            category = category?.map(),
            subcategory = subcategory?.map(),
            isCustomizable = isCustomizable,
        )
}
