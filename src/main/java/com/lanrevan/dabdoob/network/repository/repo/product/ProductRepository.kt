/*
 * Declares product operations: filter options, cursor-paged lists driven by a ProductListBody,
 * product detail and a per-country summary, each suspending and returning Result. It also declares
 * three synchronous calls for SKUs and currency.
 */
package com.lanrevan.dabdoob.network.repository.repo.product

import app.common.LoadingCallback
import com.lanrevan.dabdoob.network.model.base.Result
import com.lanrevan.dabdoob.network.model.body.ProductListBody
import com.lanrevan.dabdoob.network.model.dto.ProductDetailDto
import com.lanrevan.dabdoob.network.model.response.DynamicFilterResponse
import com.lanrevan.dabdoob.network.model.response.ProductListResponse
import com.lanrevan.dabdoob.network.model.response.SummeryResponse

interface ProductRepository {
    suspend fun dynamicFilter(statusRequest: LoadingCallback): Result<DynamicFilterResponse>
    suspend fun getProductsList(
        statusRequest: LoadingCallback,
        cursor: String,
        productListBody: ProductListBody
    ): Result<ProductListResponse>

    suspend fun getProductDetail(
        statusRequest: LoadingCallback,
        productId: String
    ): Result<ProductDetailDto>

    /**
     * The LoadingCallback comes last here but first in the other methods, so positional calls must
     * list the country code and product id before it.
     */
    suspend fun summary(
        countryCode2: String,
        productId: String,
        statusRequest: LoadingCallback
    ): Result<SummeryResponse>

    fun addSku()
    fun removeSku()
    fun getCurrentCurrencyId(): String
}
