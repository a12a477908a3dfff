/*
 * Holds a product listing response and converts it into a ProductList entity: each nested DTO is
 * mapped through its own map(), nullable parts stay null when absent, and title is copied as is.
 */
package com.lanrevan.dabdoob.network.model.response

import com.lanrevan.dabdoob.core.entity.ProductList
import com.lanrevan.dabdoob.network.model.base.MappableDTO
import com.lanrevan.dabdoob.network.model.dto.EntityDTO
import com.lanrevan.dabdoob.network.model.dto.FilterDataDTO
import com.lanrevan.dabdoob.network.model.dto.PaginationDto
import com.lanrevan.dabdoob.network.model.dto.ProductDto
import com.lanrevan.dabdoob.network.model.dto.SeconderyFilterDTO
import com.google.gson.annotations.SerializedName

data class ProductListResponse(
    val items: ArrayList<ProductDto>,
    val sort: SortResponse?,
    @SerializedName("override_filters")
    var overrideFilters: List<FilterDataDTO>?,
    var pagination: PaginationDto,
    val title: String?,
    @SerializedName("secondary_filters")
    val secondaryFilters: SeconderyFilterDTO? = null,
    val entity: EntityDTO?,

    ) : MappableDTO<ProductList> {
    /**
     * Items are copied into a new ArrayList of mapped entities; pagination is mapped without a
     * null check because it is declared non-null.
     */
    override fun map() = ProductList(
        items = ArrayList(items.map { it.map() }),
        sort = sort?.map(),
        overrideFilters = overrideFilters?.map {
            it.map()
        },
        pagination = this.pagination.map(),
        title = this.title,
        secondaryFilters = secondaryFilters?.map(),
        entity = entity?.map(),


        )
}
