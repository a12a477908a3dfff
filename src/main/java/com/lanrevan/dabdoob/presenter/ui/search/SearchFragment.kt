/*
 * Runs a search screen: it builds a SearchScreen view, wires toolbar text, editor, clear, scroll,
 * keyboard and QR icon listeners to SearchViewModel calls, and renders the terms, suggestion and
 * search detail events the view model emits. Typing three or more characters requests suggestions,
 * deleting back to two characters reloads the terms list, and a tapped term, an IME search or a
 * barcode result requests search details. Each path shows the loading view before calling the view
 * model, and the matching observer switches back to content. Two flags coordinate these paths:
 * awaitingSuggestion decides whether a suggestion result may still be shown, and resultsShown lets
 * the next text change skip its suggestion request after the field is filled by code.
 */
package com.lanrevan.dabdoob.presenter.ui.search

import android.view.View
import android.view.inputmethod.EditorInfo

import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView

import com.lanrevan.dabdoob.core.base.BaseActivity
import com.lanrevan.dabdoob.core.base.BaseFragment
import com.lanrevan.dabdoob.core.event.ActionType
import com.lanrevan.dabdoob.presenter.ui.qrcode.BarcodeFragment

import app.callback.NoArgAction
import app.common.AppUtils
import app.tracking.EventTracker

import search.SearchDirections
import search.SearchScreen

import org.koin.androidx.viewmodel.ext.android.viewModel

class SearchFragment : BaseFragment() {

    val viewModel: SearchViewModel by viewModel()

    /**
     * Trimmed query length from the previous text change; the text listener compares it with the
     * new length to tell a deletion from typing.
     */
    var queryLength = 0
    private var clearRequested = false
    /**
     * True only while a suggestion request is outstanding; tapped terms, barcode results, IME
     * searches, clears and the drop to two characters reset it, so the suggestion observer ignores
     * results that those actions made stale.
     */
    private var awaitingSuggestion = false
    /**
     * One-shot flag set before the field is filled with a tapped term or scanned code; the next
     * text change of three or more characters skips its suggestion request and resets the flag.
     */
    var resultsShown = false
    lateinit var searchView: SearchScreen
    override fun createViewModel() = viewModel


    override fun createContentView(): View {
        isSnackbarEnabled = true
        // A tapped term fills the field, hides the keyboard and requests search details; the
        // tracked action falls back to the search box label when the term supplies no action type.
        searchView = SearchScreen(requireContext(), onclickTerms = { query, actionType ->
            viewModel.setTrim(query)
            resultsShown = true
            searchView.toolBar.searchToolbar.searchView.searchEditText.editText.setText(query)
            AppUtils.hideKeyboard(requireActivity() as BaseActivity)
            searchView.views.loading().showLoading()
            EventTracker.trackSearch(query, null, actionType ?: ActionType.SEARCH_BOX.label)
            awaitingSuggestion = false
            viewModel.getSearchDetails(query)

        })

        setupClearListener()
        setupScrollListener()
        setupTextListener()
        clearRequested = false

        // Observers are attached before getTerms so the terms result is rendered, and the loading
        // view stays up until the terms event switches to content.
        observeViewModel()
        searchView.showEmptyState()
        searchView.views.loading().showLoading()
        viewModel.getTerms()
        bindQrIcon()
        setupSearchStateListener()
        setupEditorAction()
        return searchView
    }


    private fun bindQrIcon() {


        searchView.toolBar.searchToolbar.searchView.iconQr.visibility = View.VISIBLE

        searchView.toolBar.searchToolbar.searchView.iconQr.setOnClickListener {
            val entry = findNavController().currentBackStackEntry
            // The observer is attached to this screen's back stack entry before navigating, so a
            // code that the barcode screen stores under resultKey is picked up on return and
            // searched.
            entry?.savedStateHandle?.getLiveData<String>(BarcodeFragment.resultKey)
                ?.observe(entry) { queryResult ->
                    queryResult?.let {
                        // The stored code is removed as soon as it is read, so it is searched once
                        // rather than handled again.
                        entry?.savedStateHandle?.remove<String>(BarcodeFragment.resultKey)
                        awaitingSuggestion = false
                        resultsShown = true
                        searchView.toolBar.searchToolbar.searchView.searchEditText.editText.setText(
                            queryResult
                        )
                        searchView.views.loading().showLoading()
                        EventTracker.trackSearch(queryResult, ActionType.BARCODE, null)

                        viewModel.getSearchDetails(queryResult)
                    }
                }

            findNavController().navigate(SearchDirections.searchToBarcode(false))
        }

    }



    private fun setupEditorAction() {
        searchView.toolBar.searchToolbar.searchView.searchEditText.editText.setOnEditorActionListener { v, actionId, _ ->

            when (actionId) {
                EditorInfo.IME_ACTION_SEARCH -> {
                    AppUtils.hideKeyboard(requireActivity() as BaseActivity)
                    val query = searchView.toolBar.searchToolbar.searchView.searchEditText.editText.text.toString().trim()
                    // Queries shorter than three characters start no search, but the action is
                    // still reported as handled.
                    if (query.length >= 3) {
                        EventTracker.trackSearch(query, ActionType.SEARCH_BOX, null)
                        awaitingSuggestion = false
                        viewModel.getSearchDetails(query)
                    }
                    return@setOnEditorActionListener true
                }
                else -> {
                    // Return false if you don't handle the action
                    return@setOnEditorActionListener false
                }
            }
        }
    }


    private fun setupClearListener() {
        searchView.toolBar.searchToolbar.searchView.clearTextAct = NoArgAction {
            awaitingSuggestion = false
            clearRequested = true
            isSnackbarEnabled = false
            searchView.views.loading().showLoading()
            viewModel.getTerms()
        }
    }

    private fun setupSearchStateListener() {
        // Event Listener for Keyboard closed
        registerKeyboardListener {
            // Only the closed state (false) is acted on; a query of three or more characters goes
            // to setTrim, the same call a tapped term makes.
            if (!it) {
                val query =
                    searchView.toolBar.searchToolbar.searchView.searchEditText.editText.text.toString().trim()
                if (query.length >= 3) {
                    viewModel.setTrim(query)
                }
            }
        }
    }


    private fun setupScrollListener() {
        searchView.views.recycler.addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Hides the keyboard on every scroll state change, including when scrolling stops.
                AppUtils.hideKeyboard(requireActivity() as BaseActivity)
            }
        })

    }

    var queryText = ""
    private fun setupTextListener() {
        searchView.toolBar.searchToolbar.setTextChangeListener { toolbar ->
            val visibility = if (toolbar.isNotEmpty()) View.GONE else View.VISIBLE
            // Uses the untrimmed text, so a field holding only spaces still hides the QR icon.
            searchView.toolBar.searchToolbar.searchView.iconQr.visibility = visibility

            val query = toolbar.trim()
            when {
                query.length >= 3 -> {
                    clearRequested = true
                    isSnackbarEnabled = false
                    queryText = query
                    if (!resultsShown) {
                        searchView.views.loading().showLoading()
                        awaitingSuggestion = true
                        viewModel.suggestion(query)
                    }
                    resultsShown = false
                }

                else -> {
                    isSnackbarEnabled = false
                    // Terms reload only when a deletion lands on exactly two characters: 3 → 2
                    // reloads, typing 1 → 2 does not, and deleting 5 → 1 in one step does not
                    // either.
                    if (query.length == 2 && queryLength > query.length) {
                        awaitingSuggestion = false
                        searchView.views.loading().showLoading()
                        viewModel.getTerms()
                        queryText = ""
                    }
                }
            }

            // Stored after the checks so the next change compares against this one.
            queryLength = query.length
        }

    }

    private fun observeViewModel() {
        viewModel.termsEvent.observe(this) {
            searchView.views.loading().showContent()
            searchView.showSearchResults(it, false)
        }

        viewModel.suggestionEvent.observe(this) {
            // A suggestion result is shown only if its uuid matches the view model's current uuid,
            // so results that arrive late for an older query are dropped. Results that arrive after
            // the field was cleared or a search was submitted are dropped as well.
            if (awaitingSuggestion && viewModel.uuid == it.uuid) {
                searchView.views.loading().showContent()
                searchView.showSearchResults(it, false)
            }
        }

        // Search details are always rendered, passing true as the second argument where terms and
        // suggestions pass false.
        viewModel.searchDetailsEvent.observe(this) {
            searchView.views.loading().showContent()
            searchView.showSearchResults(it, true)
        }
    }

    companion object {
        private var filterTag = "Filter"
    }
}
