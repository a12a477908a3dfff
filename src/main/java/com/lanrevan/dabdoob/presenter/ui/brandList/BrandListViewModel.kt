/*
 * Loads brands one page at a time by cursor and publishes each page on brandLiveData. pagination
 * holds the next cursor and whether more pages exist, and it is replaced only when a response
 * carries data, so a failed request can be retried with the same cursor. pageJob keeps requests
 * from overlapping.
 */
package com.lanrevan.dabdoob.presenter.ui.brandList

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.lanrevan.dabdoob.core.entity.UiBrand
import com.lanrevan.dabdoob.core.provider.StringProvider
import com.lanrevan.dabdoob.network.model.response.brand.Pagination
import com.lanrevan.dabdoob.network.repository.repo.brand.BrandRepository
import app.common.LoadingViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class BrandListViewModel(private val repository: BrandRepository) : LoadingViewModel() {

    private var pagination = Pagination(true, StringProvider.emptyString)

    private var pageJob: Job? = null

    val brandLiveData = MutableLiveData<List<UiBrand>>()

    /**
     * Read and cleared by the fragment, so the first-page view event is reported once per view
     * model.
     */
    var isPendingRefresh: Boolean = true

    init {
        // The first page is requested on construction, so the screen never has to trigger the
        // initial load.
        loadNextPage()
    }

    private fun fetchPage(pagination: Pagination) {
        // Skips the request when the last page reported no more items or a request is still
        // running, so a burst of bottom-reached events starts only one request.
        if (pagination.hasMoreItems && pageJob?.isActive != true) {
            pageJob = viewModelScope.launch {
                repository.getBrandList(
                    statusRequest = this@BrandListViewModel,
                    cursor = pagination.cursor ?: StringProvider.emptyString
                )?.data?.also { data ->
                    this@BrandListViewModel.pagination = data.pagination
                    brandLiveData.postValue(data.brandList.map { brand ->
                        brand.map()
                    })
                }

            }
        }
    }

    fun loadNextPage() {
        fetchPage(pagination)
    }
}
