/*
 * Builds a vertical view whose only child is a LoadingLayout wrapping a RecyclerView, then fills
 * that list with one ProductItemView per related product. The views are built once, in init, and
 * bindProducts can be called at any later point. Each bindProducts call installs a fresh
 * GiftCardAdapter, so items from an earlier call are no longer shown. Every item view gets the
 * same page, source entity, slug and section values before it is added to the adapter together
 * with its product entity.
 */
package app.checkout2

import android.content.Context
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import recycler.GiftCardAdapter
import recycler.LayoutManagerFactory
import app.product.view.ProductItemView
import app.ui.state.LoadingLayout
import com.lanrevan.dabdoob.core.entity.ProductListRelated
import com.lanrevan.dabdoob.core.event.Page
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider

class RelatedProductsView(context: Context) : LinearLayout(context) {

    private lateinit var recyclerView: RecyclerView
    lateinit var contentContainerView: LoadingLayout
    private lateinit var adapter: GiftCardAdapter

    init {
        setupViews()
    }

    private fun setupViews() {
        orientation = VERTICAL
        background = null
        recyclerView = RecyclerView(context)
        // With nested scrolling off, the list does not join nested scrolling with an enclosing
        // scrolling parent.
        recyclerView.isNestedScrollingEnabled = false
        // Container Setup
        contentContainerView = LoadingLayout(context)
        addView(contentContainerView, ParamsProvider.Linear.defaultParams())
        // RecyclerView
        this.contentContainerView.setContentView(recyclerView)
        recyclerView.layoutManager = LayoutManagerFactory.createLayoutManager(context, 0)
        // With clipping off, items can draw into the padding, so the larger bottom padding scrolls
        // along with the items instead of cutting them off.
        recyclerView.clipToPadding = false
        recyclerView.setPadding(
            SizeProvider.smallPadding,
            SizeProvider.smallPadding,
            SizeProvider.smallPadding,
            SizeProvider.largePadding
        )
    }

    fun bindProducts(
        productList: ProductListRelated?,
        slug: String,
        withformNotify: Boolean
    ) {
        adapter = GiftCardAdapter()
        recyclerView.adapter = adapter
        // A null list or null items leaves the new adapter empty.
        productList?.items?.forEach {
            val itemView = ProductItemView(context, false, withformNotify)
            itemView.page = Page.PRODUCT_DETAIL
            itemView.fromEntity = Page.PRODUCT
            itemView.entitySlug = slug
            itemView.fromPageSection = Page.RELATED_PRODUCT
            adapter.addItem(itemView, it)
        }
    }
}
