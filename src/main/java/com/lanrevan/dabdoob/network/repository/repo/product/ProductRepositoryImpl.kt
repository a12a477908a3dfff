/*
 * Implements ProductRepository by wrapping each suspending ProductService call in safeApiCall from
 * BaseRepository, together with the caller's LoadingCallback. As a result, every network method
 * returns a Result. The currency id is read synchronously from the Preferences singleton rather
 * than from the network, so it reflects whatever country is stored locally.
 */
package com.lanrevan.dabdoob.network.repository.repo.product

import app.common.LoadingCallback
import com.lanrevan.dabdoob.core.preferences.CartManager
import com.lanrevan.dabdoob.core.preferences.Preferences
import com.lanrevan.dabdoob.network.model.base.Result
import com.lanrevan.dabdoob.network.model.body.ProductListBody
import com.lanrevan.dabdoob.network.model.dto.ProductDetailDto
import com.lanrevan.dabdoob.network.model.response.DynamicFilterResponse
import com.lanrevan.dabdoob.network.model.response.ProductListResponse
import com.lanrevan.dabdoob.network.model.response.SummeryResponse
import com.lanrevan.dabdoob.network.repository.BaseRepository
import com.lanrevan.dabdoob.network.repository.services.ProductService
import kotlinx.coroutines.CoroutineDispatcher
import app.dispatch.DispatcherProvider

class ProductRepositoryImpl(
    private val apiService: ProductService,
    val defaultDispatcher: CoroutineDispatcher = DispatcherProvider.defaultDispatcher(), private val cartManager: CartManager
) : BaseRepository(), ProductRepository {

    override suspend fun dynamicFilter(
        statusRequest: LoadingCallback
    ): Result<DynamicFilterResponse> =
        safeApiCall(statusRequest) {
            apiService.getFilters()
        }

    override fun addSku() {
    }

    override fun removeSku() {
    }

    /**
     * Walks the Preferences instance, then its country, then its currency, using safe calls. If
     * any link is null, the literal text "Currency is null" is returned. The result is therefore
     * never null, and callers cannot tell that text from a real id by type alone.
     */
    override fun getCurrentCurrencyId(): String = Preferences.getInstance()?.country?.currency?:"Currency is null"

    override suspend fun getProductDetail(
        statusRequest: LoadingCallback,
        productId: String
    ): Result<ProductDetailDto> =
        safeApiCall(statusRequest) {
            apiService.getProductDetail(productId = productId)
        }

    /**
     * cursor and body are forwarded unchanged, so paging position and filter state stay with the
     * caller.
     */
    override suspend fun getProductsList(
        statusRequest: LoadingCallback,
        cursor: String, productListBody: ProductListBody
    ): Result<ProductListResponse> =
        safeApiCall(statusRequest) {
            apiService.getProductList(cursor, productListDto = productListBody)
        }

    override suspend fun summary(
        countryCode2: String,
        productId: String,
        statusRequest: LoadingCallback
    ): Result<SummeryResponse> =
        safeApiCall(statusRequest) {
            apiService.getSummary(countryCode2, productId)
        }

}
