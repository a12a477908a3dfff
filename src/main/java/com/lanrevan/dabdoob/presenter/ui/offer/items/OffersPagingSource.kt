/*
 * Serves offer pages to Paging 3, keyed by a cursor string that each response hands back for the
 * next request. Every fetch goes through the repository with the wrapping callback below, and a
 * page is marked loaded once any response is successfully mapped. A missing response becomes a
 * network error. A non-200 code becomes an API error carrying the server message.
 */
package com.lanrevan.dabdoob.presenter.ui.offer.items

import paging.PagingExceptions
import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.common.LoadingCallback
import com.lanrevan.dabdoob.core.entity.OfferItem
import com.lanrevan.dabdoob.network.model.base.Result
import com.lanrevan.dabdoob.network.model.response.OfferListResponse
import com.lanrevan.dabdoob.network.repository.repo.notify.NotifyRepository

class OffersPagingSource(
    private val productRepository: NotifyRepository,
    private val statusRequest: LoadingCallback
) : PagingSource<String, OfferItem>() {

    /**
     * Becomes true after the first successful page and is never reset here, so only a new source
     * instance shows loading or errors again.
     */
    private var loaded = false

    // Forwards loading and error states only until the first page has been loaded.
    private val statusCallback = object : LoadingCallback {
        override fun showLoading() {
            if (!this@OffersPagingSource.isLoaded()) {
                statusRequest.showLoading()
            }
        }

        override fun onError(exception: Exception) {
            if (!this@OffersPagingSource.isLoaded()) {
                statusRequest.onError(exception)
            }
        }

        override fun onSuccess() {
            statusRequest.onSuccess()
        }
    }

    override val jumpingSupported: Boolean = true

    private suspend fun getOffers(cursor: String): Result<OfferListResponse>? {
        return productRepository.getOffers(statusCallback, cursor)
    }

    /**
     * A null key (the first load) is sent as an empty cursor.
     */
    override suspend fun load(params: LoadParams<String>): LoadResult<String, OfferItem> {
        val offerResponse = getOffers(
            params.key ?: ""
        ) ?: return LoadResult.Error(PagingExceptions.NetworkErrorException())

        // Code 410 also invalidates this source, so Paging builds a fresh one and starts again
        // from the empty cursor; this page still returns an error.
        if (offerResponse.meta.code != 200) {
            if (offerResponse.meta.code == 410) {
                invalidate()
            }
            return LoadResult.Error(PagingExceptions.ApiErrorException(offerResponse.meta.code, offerResponse.meta.msg))
        }

        val offerListResponse = offerResponse.data as OfferListResponse
        val offerList = offerListResponse.items.map { offerApiModel -> offerApiModel.map() }
        loaded = true

        // A null prevKey means pages only grow forward; a null cursor from the server ends
        // appending.
        return LoadResult.Page(
            data = offerList,
            nextKey = offerListResponse.pagination.cursor,
            prevKey = null
        )
    }

    /**
     * Null makes every refresh start from the first page, whatever was on screen.
     */
    override fun getRefreshKey(state: PagingState<String, OfferItem>): String? {
        return null
    }

    fun isLoaded(): Boolean {
        return loaded
    }
}
