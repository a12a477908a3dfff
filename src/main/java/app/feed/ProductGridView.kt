/*
 * Shows a product grid under a toolbar. The init block adds both views, sets up a two-column
 * vertical grid backed by a ProductAdapter, and only then ties the views together with
 * constraints. The public methods hand products to the adapter and pass toolbar callbacks, the
 * title and badge refreshes straight to the toolbar.
 */
package app.feed

import android.annotation.SuppressLint
import android.content.Context
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.children
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.productcell.GridCallback
import app.productcell.ProductAdapter
import app.productcell.ToolbarView
import com.lanrevan.dabdoob.core.entity.Product
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider

/**
 * The constructor takes a callback as well as a Context, so this view is built in code and is not
 * inflated from XML.
 */
@SuppressLint("ViewConstructor")
class ProductGridView(context: Context, private val adapterCallback: GridCallback) :
    ConstraintLayout(context) {
    private val toolbar = ToolbarView(context)
    private val spanCount = 2
    private val normalPadding = SizeProvider.normalPadding

    private val recyclerView = RecyclerView(context)
    /**
     * The same callback that builds this layout is handed to the adapter.
     */
    private val adapter = ProductAdapter(adapterCallback)

    init {

        addView(toolbar, ParamsProvider.Constraint.defaultParams())

        // The grid is inset by the small padding on both sides only, with no top or bottom margin.
        addView(
            recyclerView,
            ParamsProvider.Constraint.fullScreen()
                .margins(SizeProvider.smallPadding, 0, SizeProvider.smallPadding, 0)
        )
        recyclerView.clipToPadding = true
        // Two columns, vertical scrolling, not reversed.
        recyclerView.layoutManager = GridLayoutManager(context, spanCount, RecyclerView.VERTICAL, false)
        recyclerView.adapter = adapter
        // This call must come after both addView calls, because it sets up constraints only for
        // children that already exist.
        applyConstraints()
    }

    private fun applyConstraints(): ConstraintSet {
        return ConstraintSet().apply {
            id = generateViewId()
            // Views built in code start with no id, and a ConstraintSet links views by id, so
            // every child gets a generated id before clone() copies the layout.
            children.forEach { it.id = generateViewId() }
            clone(this@ProductGridView)

            connect(toolbar.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            connect(toolbar.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            connect(toolbar.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)


            // The grid's top edge is tied to the toolbar's bottom and its lower edge to the
            // parent's bottom, so it fills the rest of the height.
            connect(recyclerView.id, ConstraintSet.TOP, toolbar.id, ConstraintSet.BOTTOM)
            connect(recyclerView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            connect(recyclerView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            connect(recyclerView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            applyTo(this@ProductGridView)
        }
    }

    /**
     * Reads the adapter's current list on every access.
     */
    val items: List<Product> get() = adapter.items

    fun setData(productList: List<Product>){
        adapter.appendItems(productList)
    }

    fun setOnBackClickListener(function: () -> Unit) {
        toolbar.onBackClicked = function
    }

    fun setOnBasketClickListener(function: () -> Unit) {
        toolbar.onBasketClicked = function
    }

    fun setToolbarTitle(title: String, isRtl: Boolean){
        toolbar.bindTitle(title, isRtl)
    }

    /**
     * Only refreshes the basket badge; the title and click handlers are left as they are.
     */
    fun resetToolbar() {
        toolbar.updateBasketBadge()
    }
}
