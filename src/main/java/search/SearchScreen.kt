/*
 * Builds a search screen on top of a bottom-bar layout. The init block configures the search
 * toolbar. createContentView assembles the views from SearchViews, with a recycler and an empty
 * view inside a constraint layout inside a loading frame. showSearchResults fills a fresh adapter
 * with one SearchResultView per item. Both the list and the empty view fill the whole content area
 * and are switched by visibility, so one is meant to show at a time. Taps on results are passed to
 * onclickTerms. views is set only in createContentView, so that must run before either show
 * method.
 */
package search

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.constraintlayout.widget.ConstraintSet
import app.ui.bottombar.BottomBarLayout
import app.ui.search.SearchResultView
import recycler.GiftCardAdapter
import recycler.LayoutManagerFactory
import com.lanrevan.dabdoob.core.entity.search.Search
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.IconProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider
import com.lanrevan.dabdoob.presenter.generalviews.toolbar.CustomToolbar

@SuppressLint("ViewConstructor")
class SearchScreen(context: Context,
                   private val onclickTerms: (String, String?) -> Unit): BottomBarLayout(context) {

    /**
     * Assigned in createContentView; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var views: SearchViews
    /**
     * Replaced on every showSearchResults call, so items from an earlier search are dropped rather
     * than appended.
     */
    lateinit var adapter: GiftCardAdapter

    init {
        setToolbarType(CustomToolbar.Toolbar.SEARCH_TOOLBAR, "")
        // Makes the keyboard offer a search action key for this field.
        toolBar.searchToolbar.searchView.searchEditText.editText.imeOptions = EditorInfo.IME_ACTION_SEARCH
        toolBar.searchToolbar.searchView.searchEditText.editText.hint = StringProvider.searchAnything
        toolBar.searchToolbar.filterButton.visibility = View.GONE
        id = generateViewId()
        toolBar.searchToolbar.searchView.iconQr.setIcon(IconProvider.barcode)
    }
    private fun applyConstraints3() {
        // This replaces the id assigned in createContentView, so read recycler.id only after this runs.
        views.recycler.id = generateViewId()
        val constraintSet = ConstraintSet()
        // A target id of 0 is ConstraintSet.PARENT_ID, so these four connections stretch the
        // recycler to every edge of contentLayout.
        constraintSet.connect(views.recycler.id, ConstraintSet.TOP, 0, ConstraintSet.TOP, 0)
        constraintSet.connect(views.recycler.id, ConstraintSet.START, 0, ConstraintSet.START, 0)
        constraintSet.connect(views.recycler.id, ConstraintSet.END, 0, ConstraintSet.END, 0)
        constraintSet.connect(views.recycler.id, ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM, 0)

        // Pins the empty view to the parent edges as well, so it occupies the same area as the
        // list.
        constraintSet.connect(views.emptyView.id, ConstraintSet.TOP, 0, ConstraintSet.TOP, 0)
        constraintSet.connect(views.emptyView.id, ConstraintSet.LEFT, 0, ConstraintSet.LEFT, 0)
        constraintSet.connect(views.emptyView.id, ConstraintSet.RIGHT, 0, ConstraintSet.RIGHT, 0)
        constraintSet.connect(views.emptyView.id, ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM, 0)
        constraintSet.applyTo(views.contentLayout)
    }

    override fun createContentView(): View {
        setBackgroundColor(ColorProvider.white)
        views = SearchViews(context)
        views.recycler.layoutManager = LayoutManagerFactory.createLayoutManager(context, 1)
        views.recycler.id = generateViewId()
        // With clipping off, items scroll into the top padding under the toolbar instead of being
        // cut at the padding edge.
        views.recycler.clipToPadding = false
        views.contentLayout.addView(views.emptyView, ParamsProvider.Constraint.fullScreen())
        views.contentLayout.addView(views.recycler, ParamsProvider.Constraint.fullScreen())
        // Runs after both addView calls, because applyTo only affects views that are already
        // children of contentLayout.
        applyConstraints3()
        // Hidden at first; showEmptyState makes it visible.
        views.emptyView.visibility = View.GONE
        // Keep the list below the toolbar once the toolbar has been measured
        toolBar.post {
            views.recycler.setPadding(SizeProvider.verySmallPadding, toolBar.measuredHeight, SizeProvider.verySmallPadding, SizeProvider.verySmallPadding)
        }

        // The loading frame wraps the content layout, and this frame is the view handed back as
        // the screen content.
        views.contentFrame.setContentView(views.contentLayout)
        return views.contentFrame
    }

    fun showSearchResults(searchDetails: Search, isResult: Boolean) {
        views.recycler.visibility = View.VISIBLE
        views.emptyView.visibility = View.GONE
        adapter = GiftCardAdapter(true)
        views.recycler.adapter = adapter
        searchDetails.items?.forEach {
            // Each item gets its own view, whose callback passes its id and term on to
            // onclickTerms.
            val viewAttachedToAdapter = SearchResultView(context, isResult) { id, term ->
                onclickTerms(id, term)
            }
            // The query is copied as a String at build time, so later edits to the field do not
            // change views that already exist.
            viewAttachedToAdapter.searchText = toolBar.searchToolbar.searchView.searchEditText.editText.text.toString()
            adapter.addItem(viewAttachedToAdapter, it)
        }
        // Null and empty lists both end here. For example, with an empty list forEach adds
        // nothing, then the recycler is hidden while the new, empty adapter stays attached.
        if (searchDetails.items.isNullOrEmpty()) {
            showEmptyState()
        }
    }

    /**
     * Can be called on its own as well as from showSearchResults; it sets the no-results icon and
     * text each time it runs.
     */
    fun showEmptyState() {
        views.emptyView.visibility = View.VISIBLE
        views.recycler.visibility = View.GONE
        views.emptyView.setIconAndText(IconProvider.emptySearch, StringProvider.couldNotFindSearch)
    }
}
