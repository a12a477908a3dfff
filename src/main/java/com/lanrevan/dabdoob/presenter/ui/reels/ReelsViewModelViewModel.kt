/*
 * Holds the reels screen's entry data from InitialReels, plus a LiveData stream of paged playlist
 * items that ReelsPagingSource loads through the product repository.
 */
package com.lanrevan.dabdoob.presenter.ui.reels

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.liveData
import com.lanrevan.dabdoob.network.repository.repo.product.ProductRepository
import com.lanrevan.dabdoob.presenter.ui.reels.model.InitialReels
import com.lanrevan.dabdoob.presenter.ui.reels.sub.ReelsPagingSource
import playlist.PlaylistItem

class ReelsViewModelViewModel(
    val initialReels: InitialReels,
    private val productRepository: ProductRepository
) : ViewModel() {

    val from = initialReels.from

    private  var pagingSource: ReelsPagingSource? = null

    /**
     * The first load asks for one item and later loads ask for five each. cachedIn keeps the
     * loaded pages in viewModelScope, so a new observer reuses them instead of loading again.
     */
    val reelsLiveData: LiveData<PagingData<PlaylistItem>> =
        Pager(
            PagingConfig(
                pageSize = 5,
                initialLoadSize = 1
            ), pagingSourceFactory = {
                ReelsPagingSource(productRepository, initialReels).also {
                    // The factory runs again on every invalidation, so this field holds the most
                    // recently created source.
                    pagingSource = it
                }
            }
        ).liveData.cachedIn(viewModelScope)

    var startIndex = initialReels.startFromPosition

}
