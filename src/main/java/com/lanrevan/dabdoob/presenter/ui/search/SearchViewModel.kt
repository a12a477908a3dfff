/*
 * Runs search requests for a screen: each public method launches a coroutine in viewModelScope,
 * switches to the inherited dispatcher, and calls the repository with this view model as its first
 * argument. A SearchResponse reply is mapped to a Search and posted on one of three single-shot
 * events. A missing reply or missing data posts nothing. Suggestion calls carry an id so that
 * replies can be matched to the latest request.
 */
package com.lanrevan.dabdoob.presenter.ui.search

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.common.LoadingViewModel
import com.lanrevan.dabdoob.core.SingleLiveEvent
import com.lanrevan.dabdoob.core.entity.Product
import com.lanrevan.dabdoob.core.entity.search.Search
import com.lanrevan.dabdoob.network.model.base.Result
import com.lanrevan.dabdoob.network.model.body.SuggestionBody
import com.lanrevan.dabdoob.network.model.body.TermBody
import com.lanrevan.dabdoob.network.model.response.SearchResponse
import com.lanrevan.dabdoob.network.repository.repo.search.SearchRepository
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.UUID

class SearchViewModel(
    private val repository: SearchRepository
) : LoadingViewModel() {

    private var products = ArrayList<Product>()

    private val resultLiveData: MutableLiveData<Result<Any>?> = MutableLiveData()

    /**
     * Id of the most recent suggestion call; a later call overwrites it even while an earlier one
     * is still waiting for its reply.
     */
    var uuid: String = ""
    val termsEvent = SingleLiveEvent<Search>()
    val suggestionEvent = SingleLiveEvent<Search>()
    val searchDetailsEvent = SingleLiveEvent<Search>()


    fun getSearchDetails(text: String) = viewModelScope.launch {
        withContext(dispatcher) {
            val res = repository.getSearchDetails(this@SearchViewModel, TermBody(term = text))

            // A null result or null data skips the post, so observers of searchDetailsEvent
            // receive nothing for that call.
            val searchResponse = (res?.data as SearchResponse?)
            searchResponse?.let { searchDetails ->
                searchDetailsEvent.postValue(searchDetails.map())
            }
        }
    }

    fun getTerms() = viewModelScope.launch {
        withContext(dispatcher) {
            val res = repository.getTerms(this@SearchViewModel)

            val searchResponse = (res?.data as SearchResponse?)
            searchResponse?.let { terms ->
                termsEvent.postValue(terms.map())
            }
        }
    }

    fun setTrim(term: String) = viewModelScope.launch {
        withContext(dispatcher) {
            val res = repository.setTerms(this@SearchViewModel, TermBody(term = term))
            // Only a non-null result is posted.
            if (res != null)
                resultLiveData.postValue(res)

        }
    }

    fun suggestion(text: String, uuid: String = UUID.randomUUID().toString()) =
        viewModelScope.launch {
            // remember the id of the latest request
            this@SearchViewModel.uuid = uuid
            withContext(dispatcher) {
                val res = repository.suggestion(this@SearchViewModel, SuggestionBody(term = text))
                val searchResponse = (res?.data as SearchResponse?)
                searchResponse?.let { suggestion ->
                    suggestionEvent.postValue(suggestion.map().apply {
                        // Stamps the reply with the id of the call that produced it, not the
                        // current field, so comparing it with uuid tells an old reply apart from
                        // the latest request.
                        this.uuid = uuid
                    })
                }
            }
        }

}
