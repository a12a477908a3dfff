/*
 * Retrofit endpoints for search: recording a term, reading terms, fetching detailed results for a
 * term and fetching suggestions. The three read calls all decode into SearchResponse, while
 * setTerms leaves its payload untyped as Any.
 */
package com.lanrevan.dabdoob.network.repository.services

import com.lanrevan.dabdoob.network.model.base.Result
import com.lanrevan.dabdoob.network.model.body.SuggestionBody
import com.lanrevan.dabdoob.network.model.body.TermBody
import com.lanrevan.dabdoob.network.model.response.SearchResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface SearchService {
    @POST("search/set-term")
    suspend fun setTerms(@Body termBody: TermBody): Response<Result<Any>>

    @GET("search/term")
    suspend fun getTerms(): Response<Result<SearchResponse>>

    @POST("search/details")
    suspend fun getSearchDetails(@Body termBody: TermBody): Response<Result<SearchResponse>>

    @POST("search/suggestion")
    suspend fun suggestion(@Body suggestionBody: SuggestionBody): Response<Result<SearchResponse>>
}
