/*
 * Creates the views the search screen assembles: a constraint layout, a loading frame, a recycler
 * and an empty-state view. Each is made once per instance.
 */
package search

import android.content.Context
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.ui.state.LoadingLayout
import com.lanrevan.dabdoob.presenter.generalviews.EmptyListView
import com.lanrevan.dabdoob.presenter.generalviews.toolbar.CustomToolbar

/**
 * Recycler and emptyView are placed into contentLayout, which contentFrame wraps, by
 * SearchScreen.createContentView.
 */
class SearchViews(private val context: Context) {
    private val toolbar = CustomToolbar(context)
    val contentLayout = ConstraintLayout(context)
    val contentFrame = LoadingLayout(context)
    val recycler = RecyclerView(context)
    val emptyView = EmptyListView(context)

    /**
     * Returns the same frame instance as contentFrame.
     */
    fun loading(): LoadingLayout = contentFrame
}
