/*
 * Creates the list screen's menu, filter-sort bar, loading view, layout and recycler view from one
 * shared context.
 */
package product.list

import android.content.Context
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.ui.state.LoadingLayout
import cart.ui.FilterSortBar
import com.lanrevan.dabdoob.presenter.generalviews.views.menu.MenuScrolling

/**
 * Each view is created once when this class is built. No view is added to the layout here.
 */
class ProductListViews(private val context: Context) {
    val menuScrolling = MenuScrolling(context)
    val filterSortBar = FilterSortBar(context)
    val loadingView = LoadingLayout(context)
    val layout = ConstraintLayout(context)
    val recyclerView = RecyclerView(context)
}
