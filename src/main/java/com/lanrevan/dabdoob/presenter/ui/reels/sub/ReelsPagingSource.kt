/*
 * Loads video products for reels one cursor page at a time and turns each into a PlaylistItem.
 * When InitialReels is given, its products form the first page with no request. Later server pages
 * drop any product equal to one of those. Paging only moves forward: prevKey is always null, and
 * the next key is the server's pagination cursor.
 */
package com.lanrevan.dabdoob.presenter.ui.reels.sub

import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.common.LoadingCallback
import playlist.PlaylistItem
import playlist.PlaylistItemMapper
import paging.PagingExceptions
import com.lanrevan.dabdoob.network.model.base.Result
import com.lanrevan.dabdoob.network.model.body.Filter
import com.lanrevan.dabdoob.network.model.body.ProductListBody
import com.lanrevan.dabdoob.network.model.body.SortBody
import com.lanrevan.dabdoob.network.model.response.ProductListResponse
import com.lanrevan.dabdoob.network.repository.repo.product.ProductRepository
import com.lanrevan.dabdoob.presenter.ui.reels.model.InitialReels

class ReelsPagingSource(
    private val productRepository: ProductRepository,
    private var initialReels: InitialReels?
) : PagingSource<String, PlaylistItem>() {

    override val jumpingSupported: Boolean
        get() = true

    /**
     * Stays true until the seeded page is returned. When initialReels is null it never turns
     * false, so the unfiltered branch below is taken.
     */
    private var initialPending = true

    /**
     * Does nothing, so the repository's loading and error reports are ignored and load goes only
     * by the returned Result.
     */
    private val callback = object : LoadingCallback {
        override fun onError(exception: Exception) {
        }

        override fun showLoading() {
        }

        override fun onSuccess() {
        }
    }

    /**
     * Asks for products whose video_sku filter is true, sorted by media_sku_video, starting at
     * cursor; the first page sends an empty cursor. A null return becomes NetworkErrorException in
     * load.
     */
    private suspend fun loadProducts(cursor: String) : Result<ProductListResponse>?   {
         return productRepository.getProductsList(
            statusRequest = callback,
            cursor = cursor,
            productListBody = ProductListBody(
                filters = listOf(
                    Filter(
                        null,
                        "video_sku",
                        "include",
                        null,
                        null,
                        "boolean",
                        value = true
                    )
                ),

                search = "",
                sort = SortBody(
                    key = "media_sku_video",
                    value = -1
                )
            )
        )
    }

    override suspend fun load(params: LoadParams<String>): LoadResult<String, PlaylistItem> {
        val cursor = params.key ?: ""

        if(initialReels != null && initialPending) {
            initialPending = false
            // Without a stored cursor the requested key is passed on as the next key
            var initialCursor: String? = cursor
            // A stored Cursor whose string is null gives a null next key, so paging ends after the
            // seeded page.
            initialReels!!.cursor?.let { initialCursor = it.cursor }
            return LoadResult.Page(
                nextKey = initialCursor,
                data = initialReels!!.products.mapNotNull { product ->
                    PlaylistItemMapper.toPlaylistItem(product)
                },
                prevKey = null
            )
        }

        val result = loadProducts(cursor)
        when(result){
            null -> {
                return LoadResult.Error(PagingExceptions.NetworkErrorException())
            }
            else -> {
                if(result.meta.code != 200){
                    // A 410 also invalidates this source, which signals Paging to reload with a
                    // new one, and the error is still returned.
                    if(result.meta.code == 410){
                        invalidate()
                    }
                    return LoadResult.Error(PagingExceptions.ApiErrorException(errorCode = result.meta.code, errorMessage = result.meta.msg))
                }else{
                    val productList = result.data!!.map()
                    val products = if(initialPending){
                        productList.items.toList()
                    }else{
                        // Matching uses Product equality: with seeded [A, B] and server items [B,
                        // C], only C is kept.
                        productList.items.filter { product ->
                            initialReels == null || !initialReels!!.products.contains(product)
                        }
                    }
                    val items = products.mapNotNull { product ->
                        PlaylistItemMapper.toPlaylistItem(product)
                    }
                    // A page left empty by mapping, or a response without items, is reported as
                    // EmptyException; a page emptied only by filtering is returned empty.
                    return if(items.isNotEmpty() || (products.isEmpty() && productList.items.isNotEmpty()))
                        LoadResult.Page(
                            data = items,
                            prevKey = null,
                            nextKey = productList.pagination.cursor
                        )
                    else LoadResult.Error(PagingExceptions.EmptyException())
                }
            }
        }
    }



    /**
     * Refresh always starts from a null key, which load turns into an empty cursor, the same
     * request as the first page.
     */
    override fun getRefreshKey(state: PagingState<String, PlaylistItem>): String? {
        return null
    }


}
