/*
 * Declares the search operations as suspend functions. Each takes an optional LoadingCallback and
 * returns a Result wrapping the response. getTerms is the only one with no request body.
 */
package com.lanrevan.dabdoob.network.repository.repo.search

import app.common.LoadingCallback
import com.lanrevan.dabdoob.network.model.base.Result
import com.lanrevan.dabdoob.network.model.body.SuggestionBody
import com.lanrevan.dabdoob.network.model.body.TermBody
import com.lanrevan.dabdoob.network.model.response.SearchResponse

interface SearchRepository {
    suspend fun getSearchDetails(statusRequest: LoadingCallback?, termBody: TermBody): Result<SearchResponse>

    suspend fun getTerms(statusRequest: LoadingCallback?): Result<SearchResponse>

    /**
     * setTerms returns Result<Any>, so callers get no typed response from it.
     */
    suspend fun setTerms(statusRequest: LoadingCallback?, termBody: TermBody): Result<Any>

    suspend fun suggestion(statusRequest: LoadingCallback?, termBody: SuggestionBody): Result<SearchResponse>
}
