/*
 * Loads the filter and sort options and pages of products from ProductRepository on `dispatcher`,
 * and posts the mapped results to LiveData for the screen to observe. getProduct stores its
 * request's uuid before the call and stamps the same value onto the returned list, so an observer
 * can compare the two and ignore responses to older requests.
 */
package com.lanrevan.dabdoob.presenter.ui.productlist

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.common.LoadingViewModel
import com.lanrevan.dabdoob.core.entity.FilterSort
import com.lanrevan.dabdoob.core.entity.Product
import com.lanrevan.dabdoob.core.entity.ProductList
import com.lanrevan.dabdoob.network.model.body.ProductListBody
import com.lanrevan.dabdoob.network.repository.repo.product.ProductRepository
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.UUID

class ProductListViewModel(
    private val productRepository: ProductRepository,
) : LoadingViewModel() {
    val products = ArrayList<Product>()
    val productListLiveData = MutableLiveData<ProductList>()
    val filterSortLiveData = MutableLiveData<FilterSort>()

    // Identifies the most recent product request; the loaded list carries the same value
    var uuid = ""

    fun getFilterAndSort() = viewModelScope.launch {
        withContext(dispatcher) {
            // A null response or null mapped data posts nothing, so observers keep the last filter
            // and sort value.
            productRepository.dynamicFilter(this@ProductListViewModel)?.run {
                data?.map()?.run {
                    filterSortLiveData.postValue(this)
                }
                Log.d("Ok", "---->2")
            }
        }
    }

    fun getProduct(
        cursor: String,
        productListBody: ProductListBody,
        uuid: String = UUID.randomUUID().toString()
    ) =
        viewModelScope.launch {
            // This is set before switching to `dispatcher`, so a newer call replaces it even while
            // an older request is still running. The older response is still posted, carrying its
            // own uuid.
            this@ProductListViewModel.uuid = uuid
            withContext(dispatcher) {
                productRepository.getProductsList(this@ProductListViewModel, cursor, productListBody)?.run {
                    // A null body posts nothing, so the previous list stays on screen.
                    data?.map()?.let {
                        it.uuid = uuid
                        productListLiveData.postValue(it)
                    }
                }
            }
        }

}
