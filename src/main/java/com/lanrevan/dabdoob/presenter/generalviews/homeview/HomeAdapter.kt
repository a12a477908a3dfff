/*
 * A RecyclerView ListAdapter that renders home page sections, picking a row view from each item's
 * type and layout string. getItemViewType maps every item to one of six int view types;
 * onCreateViewHolder builds the matching view; onBindViewHolder fills it, and rows of the feed
 * type go to bindNestedRecycler, which attaches a nested adapter and layout manager. When a holder
 * is recycled, its nested list or banner pager state is saved under its adapter position in
 * savedScrollStates and reapplied the next time that position is bound. pagerBoundPositions
 * records the latest position of each ViewPager, so a delayed pager restore is dropped once the
 * pager has been rebound elsewhere.
 */
package com.lanrevan.dabdoob.presenter.generalviews.homeview

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import java.util.WeakHashMap
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.header.HeaderItemView
import app.homefeed.HomeFeedAdapter
import app.homefeed.SkuCallback
import homepage.HomeItemDiffCallback
import app.home.HomePageItem
import home.views.HomeViewFactory
import home.views.HomeViewHolder
import home.views.ViewType
import recycler.GiftCardAdapter
import recycler.LayoutManagerFactory
import app.product.view.ProductDiffCallback
import app.product.view.ProductEternalData
import app.product.view.ProductItemView
import app.product.view.ProductItemViewV2
import app.adapter.ItemAdapter as GenericListAdapter
import home.cells.SearchProductItem
import app.home2.PierRectangleItemView as WidgetItemView
import com.lanrevan.dabdoob.core.entity.Header
import com.lanrevan.dabdoob.core.entity.HomeItem
import com.lanrevan.dabdoob.core.entity.Product
import com.lanrevan.dabdoob.core.entity.SkuItem
import com.lanrevan.dabdoob.core.event.Page
import com.lanrevan.dabdoob.core.provider.SizeProvider
import app.ui.pager.DotsPagerItemView as BannerLayout
import home.brand.BrandItemView
import home.category.CategoryItemView

class HomeAdapter(
    private val context: Context,
    private val callback: SkuCallback
) : ListAdapter<HomePageItem, RecyclerView.ViewHolder>(HomeItemDiffCallback()) {

    /**
     * Keyed by adapter position, not by item, so a state saved for one position is applied to
     * whatever section is later bound at that position.
     */
    private val savedScrollStates = HashMap<Int, Parcelable?>()
    /**
     * Weak keys keep this map from holding on to pagers that are no longer referenced elsewhere;
     * the value is the last position bound to that pager.
     */
    private val pagerBoundPositions = WeakHashMap<ViewPager, Int>()
    /**
     * onCreateViewHolder and getItemViewType switch on these constants, so each value must stay
     * distinct.
     */
    private val bannerViewType = 0
    private val widgetViewType = 1
    private val feedViewType = 2
    private val headerViewType = 3
    private val productViewType = 4
    private val categoryViewType = 5

    /**
     * One pool per section kind, shared by every nested recycler of that kind, so their item views
     * can be reused across rows.
     */
    private val productViewPool = RecyclerView.RecycledViewPool()
    private val categoryViewPool = RecyclerView.RecycledViewPool()
    private val brandViewPool = RecyclerView.RecycledViewPool()

    /**
     * adapterPosition is RecyclerView.NO_POSITION (-1) once the item has been removed, and in that
     * case the state is stored under -1.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        val itemView = holder.itemView
        when (itemView) {
            is RecyclerView -> savedScrollStates[holder.adapterPosition] = saveScrollState(itemView)
            is BannerLayout -> savedScrollStates[holder.adapterPosition] = savePagerState(itemView.pagerImageView)
        }
        super.onViewRecycled(holder)
    }

    private fun savePagerState(pagerImageView: ViewPager): Parcelable? {
        return  pagerImageView.onSaveInstanceState()
    }

    /**
     * Any viewType outside the six constants leaves viewToCreate null, and the !! below then
     * throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var viewToCreate: ViewGroup? = null
        viewToCreate = when (viewType) {
            bannerViewType -> BannerLayout(context).apply { setup3() }
            widgetViewType -> WidgetItemView(context).apply { setup3() }
            // The feed row starts as a bare RecyclerView; its adapter, padding and layout manager
            // are set on every bind in bindNestedRecycler.
            feedViewType -> RecyclerView(context)
            headerViewType -> HeaderItemView(context).apply { setup3() }
            productViewType -> ProductItemView(context, true).apply { setup3() }
            categoryViewType -> CategoryItemView(context, true).apply { setup3() }
            else -> null
        }
        return HomeViewHolder(viewToCreate!!)
    }

    /**
     * Dispatches on the class of the created view. The RecyclerView branch comes last and uses
     * holder.adapterPosition instead of the position argument.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val itemView = holder.itemView) {

            is BannerLayout -> {
                itemView.entity = getItem(position).entity
                itemView.bindItems(getItem(position)?.item as List<HomeItem>, position)
                // Recorded before the delayed check is scheduled, so the check can tell whether
                // the pager was bound to another position in the meantime.
                pagerBoundPositions[itemView.pagerImageView] = position
                // The banner list size is passed so the restore waits until the pager's own
                // adapter holds the same number of pages.
                checkPageState(itemView.pagerImageView, position, (getItem(position).item as List<HomeItem>).size)
            }

            is HeaderItemView ->
                itemView.apply {
                    entity = getItem(position).entity
                    bind(getItem(position)?.item as Header, position)
                }

            is ProductItemView ->
                itemView.apply {
                    page = Page.HOME_PAGE
                    fromEntity = Page.HOME
                    slug = getItem(position).slug
                    entitySlug = getItem(position).entity?.slug
                    fromPageSectionEntity = Page.COLLECTION
                    bind(getItem(position)?.item, position)
                }

            is CategoryItemView ->
                itemView.apply {
                    entity = getItem(position).entity
                    bind(getItem(position)?.item, position)
                }

            is WidgetItemView ->
                itemView.apply {
                    entity = getItem(position).entity
                    bindItems(getItem(position)?.item as List<HomeItem>, position)
                }

            is RecyclerView -> {
                bindNestedRecycler(itemView, holder.adapterPosition)
            }

        }
    }

    /**
     * Polls every 100 ms on the calling thread's looper. Each tick first confirms the pager is
     * still bound to position, and stops otherwise. It restores the saved state once adapter.count
     * equals size, and otherwise schedules another tick. Example: with 3 banners and a pager
     * adapter whose count is still 0, the tick reschedules; at count 3 the state saved for that
     * position is applied. With no looper on the calling thread, nothing is scheduled.
     */
    private fun checkPageState(pagerImageView: ViewPager, position: Int, size: Int) {
        val postDelay = {
            val adapter = pagerImageView.adapter
            if (adapter != null && adapter.count == size) {
                // ✅ Adapter is ready, apply state
                restorePagerState(pagerImageView, savedScrollStates[position])
            } else {
                // 🔁 Not ready yet, check again later
                checkPageState(pagerImageView, position, size)
            }
        }
        Looper.myLooper()?.let { looper ->
            Handler(looper).postDelayed({
                if (pagerBoundPositions[pagerImageView] == position) postDelay()
            }, 100)
        }
    }

    /**
     * Only vertical product and category sections get their own row views; every other layout of
     * them, and every unmatched or null type, becomes the nested feed row. Example: type "product"
     * with layout "vertical" gives 4, while "horizontal" gives 2. Brand and suggestion sections
     * have no case here, so they also give 2.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)?.type) {
            HomeType.BANNER.slug -> bannerViewType
            HomeType.WIDGET.slug -> {
                widgetViewType
            }
            HomeType.HEADER.slug -> headerViewType
            HomeType.PRODUCT.slug -> {
                if (getItem(position)?.layout == HomeLayoutType.VERTICAL.slug) {
                    productViewType
                } else feedViewType
            }
            HomeType.CATEGORY.slug -> {
                if (getItem(position)?.layout == HomeLayoutType.VERTICAL.slug) {
                    categoryViewType
                } else feedViewType
            }
            HomeType.FEED.slug -> {
                feedViewType
            }
            else -> {
                feedViewType
            }
        }
    }

    /**
     * Builds a new GiftCardAdapter on every bind, then adds padding and a layout manager, then
     * fills the list according to the section type. For product and feed sections, productViews
     * and bindFeed replace that adapter.
     */
    private fun bindNestedRecycler(
        view: RecyclerView,
        position: Int
    ) {
        // May return null, in which case no layout manager is applied and no brand or category
        // cells are created.
        val viewType = HomeViewFactory.resolveViewType(getItem(position).type, getItem(position).layout)
        //Set adapter
        val adapter = GiftCardAdapter()
        view.adapter = adapter
        view.clipToPadding = false
        // With clipToPadding off, items scroll through the side and bottom padding.
        view.setPadding(SizeProvider.generalMargin, 0, SizeProvider.generalMargin, SizeProvider.bigPadding)
        applyLayoutManager(view, viewType)

        // Types not listed here, such as suggestion, keep the empty GiftCardAdapter.
        when (getItem(position).type) {
            HomeType.PRODUCT.slug -> productViews(view, position)
            HomeType.FEED.slug -> bindFeed(view, position)
            HomeType.BRAND.slug, HomeType.CATEGORY.slug -> {
                //Setup Recyclerview

                when (getItem(position).type) {
                    // Brand and category cells use separate pools, so views of one kind are never
                    // reused for the other.
                    HomeType.BRAND.slug -> view.setRecycledViewPool(brandViewPool)
                    HomeType.CATEGORY.slug -> view.setRecycledViewPool(categoryViewPool)
                }

                (getItem(position).item as List<*>).forEach { listItem ->
                    //Set items
                    viewType?.let {
                        // Vertical cells are only created and tagged with page data; horizontal
                        // cells for brand and category also receive the section entity.
                        if (viewType.vertical) {
                            HomeViewFactory.createView(context, getItem(position).type, getItem(position).layout, viewType).apply {
                                setPageFor(this, getItem(position))
                            }.also {
                                adapter.addItem(it, item = listItem)
                            }
                        } else {
                            val view = getItem(position)?.type?.let {
                                HomeViewFactory.createView(
                                    context,
                                    it, getItem(
                                        position
                                    ).layout,
                                    viewType
                                )
                            }
                            // These casts expect createView to return a BrandItemView for brand
                            // and a CategoryItemView for category; any other view throws here.
                            if (getItem(position).type == HomeType.BRAND.slug) {
                                (view as BrandItemView).entity = getItem(position).entity
                            }else if (getItem(position).type == HomeType.CATEGORY.slug) {
                                (view as CategoryItemView).entity = getItem(position).entity
                            }

                            view?.apply {
                                setPageFor(this, getItem(position))
                            }.also {
                                if (it != null) {
                                    adapter.addItem(it, item = listItem)
                                }
                            }
                        }
                    }
                }
            }
        }
        // Runs after the adapter and layout manager are attached, so the saved scroll offset
        // applies to the new content.
        restoreScrollState(view, savedScrollStates[position])
    }

    /**
     * Sets page and context fields on a nested cell according to its class. ProductItemView and
     * SearchProductItem get the same four fields, and views of other classes are left unchanged.
     */
    private fun setPageFor(it: View, homePageItem: HomePageItem) {
        when (it) {
            is ProductItemView -> it.apply {
                page = Page.COLLECTION_HOME
                fromEntity = Page.HOME_PAGE
                slug = homePageItem.slug
                collectionId = homePageItem.e?.v
            }

            is SearchProductItem -> it.apply {
                page = Page.COLLECTION_HOME
                fromEntity = Page.HOME_PAGE
                slug = homePageItem.slug
                collectionId = homePageItem.e?.v
            }

            is CategoryItemView -> {
                it.page = Page.CATEGORIES_HOME
            }
            is BrandItemView -> {
                it.page = Page.HOME
            }
        }
    }

    /**
     * Casts the layout manager to LinearLayoutManager, so a missing one or any other kind throws.
     */
    private fun saveScrollState(view: RecyclerView): Parcelable? {
        val layoutManager = view.layoutManager as LinearLayoutManager
        return layoutManager.onSaveInstanceState()
    }

    private fun restoreScrollState(view: RecyclerView, savedPosition: Parcelable?) {
        val layoutManager = view.layoutManager as LinearLayoutManager
        layoutManager.onRestoreInstanceState(savedPosition)
    }

    private fun restorePagerState(pagerImageView: ViewPager, savedPosition: Parcelable?) {
        pagerImageView.onRestoreInstanceState(savedPosition)
    }

    /**
     * Turns each HomeItem into a Product for HomeFeedAdapter. The !! calls require skus, id, name
     * and slug on every item. Example: 4 items give a 4-element list, whose capacity is preset to
     * that size.
     */
    private fun bindFeed(
        view: RecyclerView,
        position: Int
    ) {
        val homeItems = getItem(position).item as List<HomeItem>
        val list = ArrayList<Product>(homeItems.size)
        for (item in homeItems) {
            val skus = item.skus!!
            val productId = item.id!!
            // Without item media, this falls back to the first media of the first SKU, so it needs
            // at least one SKU holding at least one media entry.
            val media = item.media ?: (skus[0] as SkuItem).media[0]
            val name = item.name!!
            val slug = item.slug!!
            val defaultSkuId = item.defaultSkuId
            val brand = item.brand
            val category = item.category
            val subCategory = item.subcategory
            val customizable = item.isCustomizable
            list.add(Product(productId, media, name, skus, slug, defaultSkuId, brand, category, subCategory, customizable))
        }
        // Each feed bind gets its own new pool, so feed cells are not shared between rows.
        view.setRecycledViewPool(RecyclerView.RecycledViewPool())
        val feedAdapter = HomeFeedAdapter(callback).apply {
            setSource(list)
        }
        view.adapter = feedAdapter

    }

    /**
     * Attaches a generic list adapter that inflates ProductItemViewV2 for each item and hands
     * every cell the same page context.
     */
    private fun productViews(
        view: RecyclerView,
        position: Int
    ) {
        view.setRecycledViewPool(productViewPool)
        // The arguments are positional, so their order must follow the ProductEternalData
        // constructor; the click action does nothing.
        val externalData = ProductEternalData(Page.HOME_PAGE, Page.HOME, getItem(position).slug, null, null, null, null, null, null, false, getItem(position).entity?.slug, Page.COLLECTION, clickAct = { })
        val adapter = GenericListAdapter<Any, ProductDiffCallback, ProductEternalData?>(ProductDiffCallback())
        view.adapter = adapter
        adapter.setItems(ProductItemViewV2::class.java, getItem(position).item as List<Any>, externalData)
    }

    /**
     * Grid view types get two spans, and the vertical flag selects the orientation. A null
     * viewType leaves the current layout manager in place.
     */
    private fun applyLayoutManager(view: RecyclerView, viewType: ViewType?) {
        viewType?.let {
            view.layoutManager = if (it.grid) {
                LayoutManagerFactory.createLayoutManager(
                    context = context,
                    spanCount = 2,
                    orientation = if (it.vertical) RecyclerView.VERTICAL else RecyclerView.HORIZONTAL
                )
            } else {
                LayoutManagerFactory.createLayoutManager(
                    context = context,
                    orientation = if (it.vertical) RecyclerView.VERTICAL else RecyclerView.HORIZONTAL
                )
            }
        }

    }
}
