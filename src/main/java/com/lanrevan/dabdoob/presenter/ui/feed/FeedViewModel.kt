/*
 * Fetches one page of products filtered to those with a video and sorted by a fixed key, starting
 * from the given cursor. It publishes the mapped result to observers through productListEvent.
 * Pagination and products are plain fields that the fragment fills and reads.
 */
package com.lanrevan.dabdoob.presenter.ui.feed

import androidx.lifecycle.viewModelScope
import app.common.LoadingViewModel
import com.lanrevan.dabdoob.core.SingleLiveEvent
import com.lanrevan.dabdoob.core.entity.Pagination
import com.lanrevan.dabdoob.core.entity.Product
import com.lanrevan.dabdoob.core.entity.ProductList
import com.lanrevan.dabdoob.network.model.body.Filter
import com.lanrevan.dabdoob.network.model.body.ProductListBody
import com.lanrevan.dabdoob.network.model.body.SortBody
import com.lanrevan.dabdoob.network.repository.repo.product.ProductRepository
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FeedViewModel(
    private val productRepository: ProductRepository
) : LoadingViewModel() {
    /**
     * Assigned by the fragment's observer from each response; it stays null until the first page
     * arrives.
     */
    var pagination: Pagination? = null
    var productListEvent: SingleLiveEvent<ProductList> = SingleLiveEvent()
    val products: ArrayList<Product> = arrayListOf()

    /**
     * The request runs on dispatcher inside viewModelScope, so it is cancelled when the view model
     * is cleared.
     */
    fun loadProducts(cursor: String) = viewModelScope.launch {
        withContext(dispatcher) {
            val result = productRepository.getProductsList(
                statusRequest = this@FeedViewModel,
                cursor = cursor,
                productListBody = ProductListBody(
                    filters = arrayListOf(
                        Filter(
                            null,
                            "video_sku",
                            "include",
                            null,
                            null,
                            "boolean",
                            value = true,
                        ),
                    ),
                    search = "",
                    sort = SortBody(
                        key = "media_sku_video",
                        value = -1,
                    ),
                )
            )
            // When the result, its data or the mapped list is null, nothing is posted and
            // observers get no update; postValue delivers to observers on the main thread
            // whichever thread dispatcher uses.
            result?.data?.map()?.let {
                productListEvent.postValue(it)
            }
        }
    }
}
