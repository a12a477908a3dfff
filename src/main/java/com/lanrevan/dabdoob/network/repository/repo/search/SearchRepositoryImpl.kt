/*
 * Implements the search repository by forwarding each call to the matching SearchService method
 * inside BaseRepository's safeApiCall. The caller's LoadingCallback is passed through unchanged.
 * No method here calls another or keeps data between calls, so they can run in any order.
 */
package com.lanrevan.dabdoob.network.repository.repo.search

import app.common.LoadingCallback
import com.lanrevan.dabdoob.network.model.base.Result
import com.lanrevan.dabdoob.network.model.body.SuggestionBody
import com.lanrevan.dabdoob.network.model.body.TermBody
import com.lanrevan.dabdoob.network.model.response.SearchResponse
import com.lanrevan.dabdoob.network.repository.BaseRepository
import com.lanrevan.dabdoob.network.repository.services.SearchService
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

class SearchRepositoryImpl(
    private val apiService: SearchService,
    val defaultDispatcher: CoroutineDispatcher = Dispatchers.IO

    ) : BaseRepository(), SearchRepository {


    override suspend fun getSearchDetails(
        statusRequest: LoadingCallback?,
        termBody: TermBody
    ): Result<SearchResponse> = safeApiCall(statusRequest) {
        (apiService.getSearchDetails(termBody))
    }


    /**
     * Sends no body and returns whatever safeApiCall yields for the service's getTerms call.
     */
    override suspend fun getTerms(statusRequest: LoadingCallback?): Result<SearchResponse> =
        safeApiCall(statusRequest) {
            (apiService.getTerms())
        }

    override suspend fun setTerms(
        statusRequest: LoadingCallback?,
        termBody: TermBody
    ): Result<Any> = safeApiCall(statusRequest) {
        (apiService.setTerms(termBody))
    }

      /**
       * Takes a SuggestionBody rather than a TermBody, yet returns the same SearchResponse type as
       * getSearchDetails and getTerms.
       */
      override suspend fun suggestion(statusRequest: LoadingCallback?,
                                      termBody: SuggestionBody
      ) : Result<SearchResponse> = safeApiCall(statusRequest) {
          (apiService.suggestion(termBody))
      }
    }
