/*
 * Shows a paged, filterable and sortable product list for the entity or search described by the
 * navigation args, and reports list opens and filter use to trackers. createContentView builds the
 * view, turns the args into the shared `filters` list, and asks ProductListViewModel for
 * filter/sort data and the first page. Each user action (secondary filter chip, sort, filter
 * button) rebuilds `filters` as needed and requests a fresh page with an empty cursor. The
 * `loading` flag tells the product observer whether an emission is a fresh page, which resets the
 * adapter and product cache, or a next page, which is appended. Sort options and the filter sheet
 * are filled once, after both the product list and the filter/sort LiveData have arrived, in
 * whichever order they come.
 */
package com.lanrevan.dabdoob.presenter.ui.productlist

import android.util.Log
import android.view.View
import androidx.navigation.fragment.findNavController
import app.adapter.ItemAdapter as GenericAdapter
import product.list.ProductListFragmentArgs
import app.callback.NoArgAction
import com.dabdoobapp.android.R
import com.lanrevan.dabdoob.core.base.BaseFragment
import com.lanrevan.dabdoob.core.entity.Entity
import com.lanrevan.dabdoob.core.entity.FilterData
import com.lanrevan.dabdoob.core.entity.ProductList
import com.lanrevan.dabdoob.core.entity.SeconderyFilter
import com.lanrevan.dabdoob.core.entity.SeconderyFilterItem
import com.lanrevan.dabdoob.core.entity.SelectedFilter
import com.lanrevan.dabdoob.core.entity.Sort
import com.lanrevan.dabdoob.core.event.ActionType
import com.lanrevan.dabdoob.core.event.Page
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.IconProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider
import com.lanrevan.dabdoob.network.model.body.Filter
import com.lanrevan.dabdoob.network.model.body.ProductListBody
import com.lanrevan.dabdoob.network.model.body.SortBody
import com.lanrevan.dabdoob.presenter.generalviews.toolbar.CustomToolbar
import app.filter.FilterDataHolder
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.product.view.ProductDiffCallback
import app.product.view.ProductEternalData
import app.product.view.ProductItemViewV2
import app.tracking.CategoryEventTracker
import app.tracking.EventTracker
import app.tracking.FilterEventTracker
import app.common.LoadingViewModel

class ProductListFragment : BaseFragment() {
    /**
     * Filters sent with each ProductListBody. Action handlers refill this same list before a fresh
     * request, so it holds the arg filter, then an optional secondary filter, then the sheet's
     * selections, in that order.
     */
    private val filters = arrayListOf<Filter>()
    /**
     * Secondary filter chip last picked. Null means no chip, and the filter button then adds no
     * secondary filter.
     */
    private var selectedSecondaryFilter: SeconderyFilterItem? = null

    private lateinit var emptyPage: View
    private val productListViewModel: ProductListViewModel by viewModel()
    private val sharedViewModel: FilterDataHolder by sharedViewModel()
    /**
     * True while a fresh first-page request is pending. onProductList resets the adapter only when
     * it is set, and the product observer clears it after each emission. Pagination sets it false
     * so the next page is appended.
     */
    private var loading: Boolean = false
    private var selectedSort: Sort? = null
    private var secondaryFilters: SeconderyFilter? = null
    /**
     * Once-flag for open tracking: the first product emission reads it as false, sets it true and
     * sends the open event.
     */
    private var filterChanged: Boolean = false
    /**
     * Set once the secondary filter menu has been built from a response, so later responses do not
     * rebuild it.
     */
    private var secondaryFiltersSet = false
    /**
     * Guards onFiltersApplied so the filter sheet is filled and its click is bound only once.
     */
    private var filtersSet = false
    /**
     * When true the toolbar keeps its current title. It is set by setupTitle for searches or by
     * the first server title.
     */
    private var titleSet = false
    /**
     * Set by showSortOptions so the sort list is filled only once.
     */
    private var sortsLoaded = false
    /**
     * sortsReady means a product list arrived before the filter/sort data; filtersReady means the
     * filter/sort data has arrived. Whichever LiveData comes second sees the other's flag and sets
     * up sorts and filters.
     */
    private var sortsReady = false
    private var filtersReady = false
    /**
     * Entity of the first response, kept so later pages pass the same slug with each product item.
     */
    private var entity: Entity? = null
    private lateinit var pagination: NoArgAction
    /**
     * Selections made in the filter sheet. It is handed to createFilterView and cleared in
     * onDestroy.
     */
    private val selectedFilterStore = SelectedFilter()

    /**
     * Set from the fragment arguments in createContentView, and replaced after a deep link by
     * observeProductList.
     */
    lateinit var productListArgs: ProductListFragmentArgs
    private lateinit var productListView: ProductListView

    override fun createViewModel(): LoadingViewModel {
        return productListViewModel
    }

    /**
     * Builds the load-more callback and attaches it to the current adapter; onProductList
     * re-attaches it whenever it swaps in a new adapter. A next page is requested only when the
     * latest response reports more items and gives a cursor. loading is set false so that response
     * is appended rather than resetting the list.
     */
    private fun setupPagination() {
        pagination = object : NoArgAction {
            override fun call() {
                if (productListViewModel.productListLiveData.value?.pagination?.isMoreItem == true) {
                    setLoginRequired(false)
                    loading = false
                    setRetryable(false)
                    productListViewModel.productListLiveData.value?.pagination?.cursor?.let {
                        productListViewModel.getProduct(
                            it,
                            ProductListBody(
                                filters,
                                productListArgs.searchText,
                                selectedSort?.let { sort -> SortBody(sort.key, sort.value) }
                            )
                        )
                    }
                }
            }
        }

        productListView.adapter.setOnLoadMoreListener(pagination)
    }

    /**
     * Starts both initial requests: filter/sort data and the first product page. The empty cursor
     * asks for the first page and no sort is sent; showSortOptions later preselects the sort
     * reported in the response.
     */
    private fun loadFirstPage() {
        productListViewModel.getFilterAndSort()
        productListView.views.loadingView.showLoading()
        productListViewModel.getProduct(
            "",
            ProductListBody(
                filters,
                productListArgs.searchText,
                null
            )
        )
    }

    /**
     * Reports a secondary filter choice for category, subcategory and attribute lists only; other
     * types send nothing. The slug is the first value of the chip's first filter, or "All" when
     * the chip is null.
     */
    private fun trackSecondaryFilter(secenderyFilter: SeconderyFilterItem?) {
        if (productListArgs.type == Type.CATEGORY.code || productListArgs.type == Type.SUB_CATEGORY.code) {
            var slug = "All"
            if (secenderyFilter != null) {
                slug = secenderyFilter.filters.first().items?.first().toString()
            }
            CategoryEventTracker.trackCategory(productListArgs.id.toString(), slug)
        } else if (productListArgs.type == Type.ATTR_IS.code) {
            var slug = "All"
            if (secenderyFilter != null) {
                slug = secenderyFilter.filters.first().items?.first().toString()
            }
            CategoryEventTracker.trackAttribute(productListArgs.id.toString(), slug)
        }

    }

    /**
     * Handler for a secondary filter chip, where null clears the chip. Both branches rebuild
     * filters and load a fresh first page with the current sort, which is skipped when its key is
     * null.
     */
    private fun createSecondaryFilterAction(): (SeconderyFilterItem?) -> Unit {
        return {
            productListView.views.loadingView.showLoading()
            setSecondaryFilterItem(it)

            // No chip: filters become the arg filter plus the sheet's selections.
            if (it == null) {
                applyFilterArgs(true)
                updateFilterButton()
                loading = true
                productListViewModel.getProduct(
                    "",
                    ProductListBody(
                        filters,
                        productListArgs.searchText,
                        selectedSort?.let { sort -> sort.key?.let { key -> SortBody(key, sort.value) } }
                    )
                )
            } else {
                loading = true
                // For non-attribute lists the chip's filter replaces the arg filter. For attribute
                // lists the arg filter is kept and the chip's filter is added after it. Example: a
                // category list with a chip selected sends only the chip's first filter, then the
                // sheet filters.
                if (productListArgs.type != Type.ATTR_IS.code) {
                    filters.clear()
                } else {
                    applyFilterArgs(true)
                }
                filters.add(it.filters[0])
                Log.d("ProductListFragment","filters are filled in setActForSelectSeconderyFilter")

                updateFilterButton()
                productListViewModel.getProduct(
                    "",
                    ProductListBody(
                        filters,
                        productListArgs.searchText,
                        selectedSort?.let { sort -> sort.key?.let { key -> SortBody(key, sort.value) } }
                    )
                )
            }
            // Tracking runs after the request has started, in both branches.
            trackSecondaryFilter(it)
        }
    }

    /**
     * Resets filters to the single filter the args describe, or to none. id overrides the args id
     * and type overrides the args type; when both type values are null nothing is added. A numeric
     * args id gives a singleSelect include filter on an id list, e.g. args id "12" with type
     * "category_id" gives ids [12] under "category_id". A non-numeric id gives a custom include
     * filter that carries the raw id string. The numeric check is made on the args id even when id
     * is passed.
     */
    private fun setFilter(id: Int?, type: String?) {
        filters.clear()
        // Without a deep link, an args id that is null or "0" leaves filters empty. With a deep
        // link and a null id the let below is skipped, so filters also stay empty.
        if (!productListArgs.hasOpenedWithDeepLink && (productListArgs.id == null || productListArgs.id == "0")) {
            filters.clear()
        }
        else {
            productListArgs.id?.let { argId ->
                if (isNumeric(argId)) {
                    val value = type ?: productListArgs.type
                    value?.let {
                        Filter(
                            arrayListOf(id ?: argId.toInt()),
                            value,
                            "include",
                            null,
                            null,
                            "singleSelect"
                        )
                    }?.let {
                        Log.d("ProductListFragment","filters are filled in setFilter if")

                        filters.add(it)
                    }

                } else {
                    val value = type ?: productListArgs.type
                    value?.let {
                        Filter(
                            null,
                            value,
                            "include",
                            null,
                            null,
                            "custom",
                            productListArgs.id
                        )
                    }?.let {
                        Log.d("ProductListFragment","filters are filled in setFilter else")

                        filters.add(it)
                    }
                }

            }


        }
    }

    /**
     * Handler for applying the filter sheet. It rebuilds filters as the arg filter, then the
     * selected chip's first filter if there is one, then the sheet selections. It requests a fresh
     * page, closes the sheet, and sends a filter-applied event when any filter counts as active.
     */
    private fun createFilterButtonAction(): () -> Unit {
        return {
            filters.clear()
            if (getSelectedSecondaryFilter() != null) {
                applyFilterArgs(true)

                getSelectedSecondaryFilter()?.filters?.get(0)?.let {
                    Log.d("ProductListFragment","filters are filled in setFilterActForButton")

                    filters.add(it)
                }
            } else {
                applyFilterArgs(true)

            }

            // The count leaves out range filters still at their default span, so an untouched
            // price range does not trigger tracking.
            val count = updateFilterButton()

            loading = true

            productListView.views.loadingView.showLoading()
            productListViewModel.getProduct(
                "",
                ProductListBody(
                    filters,
                    productListArgs.searchText,
                    selectedSort?.let { sort -> sort.key?.let { SortBody(it, sort.value) } }
                )
            )

            productListView.filterBottomSheet?.dismiss()

            if (count > 0) {
                // Event properties default to empty strings and a one-null list for categories,
                // then are filled from the sheet selections by key. Attribute selections go to
                // gender or age only when their slug is exactly "gender-1" or "age-2"; other keys
                // and slugs are ignored.
                val props: HashMap<String, Any> = HashMap()
                props["filter_gender"] = ""
                props["filter_age"] = ""
                props["filter_categories"] = arrayListOf(null)
                props["filter_price"] = ""

                selectedFilterStore.filterList.forEach {
                    Log.d("--->", it.filterList.key)
                    when (it.filterList.key) {
                        "category_id" -> {
                            props["filter_categories"] = it.filterList.slugs ?: arrayListOf(null)
                        }
                        "sku_price" -> {
                            // Only the first price slug is reported.
                            props["filter_price"] = it.filterList.slugs?.get(0).orEmpty()
                        }
                        "attributes_id" -> {
                            if (it.slug == "gender-1"){
                                props["filter_gender"] = it.filterList.slugs?.get(0).orEmpty()
                            } else if(it.slug == "age-2"){
                                props["filter_age"] = it.filterList.slugs?.get(0).orEmpty()
                            }

                        }
                    }
                }


                // Lists opened from a product detail page report CATEGORY for category and
                // subcategory lists and TAG for tag lists. All other cases keep the args page.
                val listType = productListArgs.page
                var page = listType
                if(listType == Page.PRODUCT_DETAIL){
                    if(productListArgs.type == Type.CATEGORY.code || productListArgs.type == Type.SUB_CATEGORY.code){
                        page = Page.CATEGORY
                    }
                    else if(productListArgs.type == Type.TAG_ID.code){
                        page = Page.TAG
                    }
                }

                // The list is reported as SEARCH_LIST when the previous back-stack destination is
                // the search screen, and as PRODUCT_LIST otherwise, including when there is no
                // previous entry.
                val top = findNavController().previousBackStackEntry?.destination?.id
                var listPage = Page.PRODUCT_LIST
                if(top != null){
                    if(top==R.id.searchFragment){
                        listPage = Page.SEARCH_LIST
                    }
                }
                FilterEventTracker.trackFilterApplied(props, productListArgs.searchText, productListViewModel.productListLiveData.value?.entity, listPage, page, productListViewModel.productListLiveData.value?.entity?.slug)
            }
        }
    }

    /**
     * Chooses which args feed setFilter. When isClear is false, a secondary id that parses as an
     * Int and is not "0" wins: secenderyId "7" gives setFilter(7, secendryType). Otherwise, and
     * whenever isClear is true, the primary args id and type are used. Only createContentView
     * passes false, so the args' secondary selection shapes just the first request.
     */
    private fun applyFilterArgs(isClear: Boolean) {
        if (!isClear) {
            if (productListArgs.secenderyId?.toIntOrNull() != null && productListArgs.secenderyId != "0") {
                setFilter(productListArgs.secenderyId?.toInt(), productListArgs.secendryType)
            } else {
                setFilter(null, null)
            }
        } else {
            setFilter(null, null)
        }
    }

    /**
     * Colors the filter label and icon with the accent color when any filter is active and black
     * otherwise. It then appends the sheet selections to filters and returns the active count.
     * Callers reset filters just before calling it.
     */
    private fun updateFilterButton(): Int {
        val count = countActiveFilters(selectedFilterStore.get())
        val color = if (count > 0) ColorProvider.accentColor else ColorProvider.blackTextColor
        productListView.views.filterSortBar.txtFilter.setTextColor(color)
        productListView.views.filterSortBar.txtFilter.setIconTintColor(color)

        val f = selectedFilterStore.get()
        Log.d("ProductListFragment","filters are filled in setFliterFormSelectedFilter")

        filters.addAll(f)
        return count
    }

    /**
     * Handler for a sort choice: it stores the sort and reloads the first page with the current
     * filters left unchanged.
     */
    private fun createSortAction(): (Sort) -> Unit {
        return {
            setSelectedSort(it)
            loading = true
            productListView.views.loadingView.showLoading()
            productListViewModel.getProduct(
                "",
                ProductListBody(
                    filters,
                    productListArgs.searchText,
                    selectedSort?.let { sort -> sort.key?.let { key -> SortBody(key, sort.value) } }
                )
            )
        }
    }

    /**
     * Adds the empty-state view hidden; the product observer shows it when the product cache is
     * empty.
     */
    private fun setupEmptyPage() {
        emptyPage =
            productListView.showEmptyListView(StringProvider.noToysAtTheMoment, IconProvider.toy).apply {
                visibility = View.GONE
            }
    }

    /**
     * Retry refetches only the filter/sort data, after turning on the base fragment's
     * login-required and retryable flags.
     */
    private fun setupRefresh() {
        setRetryAction(object : NoArgAction {
            override fun call() {
                setLoginRequired(true)
                setRetryable(true)
                loading = true
                productListViewModel.getFilterAndSort()
            }
        })
    }

    /**
     * Picks the sort to mark: the view model's sort whose key matches the parameter (the
     * response's sort at both call sites), or else the first entry of list. It marks that sort
     * selected, shows its name on the bar and fills the sort sheet. sortsLoaded then blocks
     * further calls from the observers.
     */
    private fun showSortOptions(list: List<Sort>, selectedSort: Sort?) {
        this.selectedSort = productListViewModel.filterSortLiveData.value?.sorts?.firstOrNull {
            it.key == selectedSort?.key
        }
        if (this.selectedSort == null) {
            this.selectedSort = list.first()
        }
        this.selectedSort?.isSelected = true
        sortsLoaded = true
        productListView.views.filterSortBar.setTextSort(this.selectedSort?.name ?: "")
        productListView.sortBottomSheetView.setItems(list)
    }

    /**
     * Shows the args title right away. For searches it keeps the text before the first "(", so
     * "Lego (24)" becomes "Lego ", and locks the title so no server title replaces it. For other
     * lists the first server title still overrides it.
     */
    private fun setupTitle() {
        if (productListArgs.title != null) {
            var title = productListArgs.title
            if (productListArgs.searchText.length > 0) {
                productListArgs.title?.split("(")?.get(0)?.let {
                    title = it
                }
            }
            productListView.toolBar.setTitle(title ?: "")
            if (productListArgs.searchText.length > 0) {
                titleSet = true
            }
        }
    }

    /**
     * Applies a server title once, unless setupTitle has already locked the title.
     */
    private fun showToolbarTitle(title: String?) {
        if (title != null && !titleSet) {
            productListView.toolBar.productListToolbar.setTitle(title)
            titleSet = true
        }
    }

    /**
     * Stacks the secondary filter menu and the filter/sort bar inside the toolbar. onProductList
     * later pads the list by the toolbar's measured height so the rows start below them.
     */
    private fun setupToolbar() {
        productListView.setToolbarType(CustomToolbar.Toolbar.PRODUCT_LIST_TOOLBAR, StringProvider.productList)
        productListView.toolBar.addView(
            productListView.views.menuScrolling,
            ParamsProvider.Linear.defaultParams().margins(0, 0, 0, SizeProvider.normalPadding)
        )
        productListView.toolBar.addView(
            productListView.views.filterSortBar,
            ParamsProvider.Linear.defaultParams()
                .margins(SizeProvider.smallPadding, 0, SizeProvider.normalPadding, SizeProvider.normalPadding)
        )
    }

    // Resets the list for a fresh (non-paginated) load and shows the secondary filters once
    private fun onProductList(b: ProductList) {
        // The adapter is replaced rather than cleared, and pagination is re-attached to the new
        // one. products is emptied so renderProducts starts the list from this page.
        if (loading) {
            setLoginRequired(false)
            setRetryable(false)
            productListView.views.loadingView.showContent()
            productListView.adapter = GenericAdapter(ProductDiffCallback())
            productListView.views.recyclerView.adapter = productListView.adapter
            productListViewModel.products.clear()
            productListView.adapter.setOnLoadMoreListener(pagination)
            // The menu is built from the first response that carries secondary filters,
            // preselecting the args' secondary id. A click passed here only records the selection.
            if (b.secondaryFilters != null && !secondaryFiltersSet) {
                secondaryFilters = b.secondaryFilters
                secondaryFiltersSet = true
                productListView.views.menuScrolling.visibility = View.VISIBLE
                productListView.setupSecondaryFilterMenu(
                    b.secondaryFilters,
                    productListArgs.secenderyId?.toIntOrNull()
                ) { i ->
                    setSecondaryFilterItem(b.secondaryFilters.items[i])
                }
                // Top padding keeps the first rows below the now taller toolbar.
                productListView.views.recyclerView.setPadding(
                    0,
                    productListView.toolBar.measuredHeight + SizeProvider.varyBigPadding,
                    0,
                    SizeProvider.mediumPadding
                )
            }
        }
    }

    /**
     * Fills the filter sheet once from the filter/sort data. Any entry whose key also appears in
     * the response's overrideFilters is swapped for that override, e.g. keys [price, category]
     * with a category override give [price, override category]. The sheet is filled only when the
     * args have an id, but bindFilterClick and the once-flag run either way.
     */
    private fun onFiltersApplied() {
        if (!filtersSet) {
            productListArgs.id?.let { id ->
                productListViewModel.filterSortLiveData.value?.filters?.let { filterData ->
                    val list = ArrayList<FilterData>()
                    list.addAll(filterData)
                    if (productListViewModel.productListLiveData.value != null) {
                        list.forEachIndexed { i, data ->
                            productListViewModel.productListLiveData.value?.overrideFilters
                                ?.firstOrNull { it.key == data.key }
                                ?.let { list[i] = it }
                        }
                    }
                    productListView.updateFilter(id, list, secondaryFilters, false, productListArgs.type ?: "")
                }
            }
            productListView.bindFilterClick()
            filtersSet = true
        }
    }

    /**
     * Registers the product observer and then the filter/sort observer. The filter/sort observer
     * sets up sorts and the sheet only when a product list came first; otherwise
     * observeProductList does it.
     */
    fun observeFilters() {
        observeProductList()
        productListViewModel.filterSortLiveData.observe(this, { fs ->
            filtersReady = true
            setLoginRequired(false)
            setRetryable(false)
            // A product list is already here, so show sorts with its sort and fill the filter
            // sheet.
            if (!sortsLoaded && sortsReady) {
                showSortOptions(
                    fs.sorts,
                    productListViewModel.productListLiveData.value?.sort
                )
                onFiltersApplied()
            }
        })
    }

    /**
     * Handles each product response. Title, rendering, sort/filter setup and empty state run only
     * for responses tagged with the view model's current uuid. The total count, the loading reset
     * and the one-time open tracking run for any emission.
     */
    fun observeProductList() {
        productListViewModel.productListLiveData.observe(this, { b ->
            if (b.uuid == productListViewModel.uuid) {
                // After a deep link the args are replaced by a copy built with the response
                // entity's id.
                if (productListArgs.hasOpenedWithDeepLink) {
                    productListArgs = productListArgs.copy(b.entity?.id?.toString())
                }
                showToolbarTitle(b.title)

                onProductList(b)
                renderProducts(b)

                // Filter/sort data are already here, so sorts and the sheet are set up now.
                // Otherwise sortsReady tells the filter/sort observer to do it.
                if (!sortsLoaded && filtersReady) {
                    productListViewModel.filterSortLiveData.value?.sorts?.let {
                        showSortOptions(
                            it,
                            b.sort
                        )
                    }
                    onFiltersApplied()
                } else if (!sortsLoaded) {
                    sortsReady = true
                }
                if (productListViewModel.products.isEmpty()) emptyPage.visibility = View.VISIBLE
                else emptyPage.visibility = View.GONE
            }
            // The total count is updated on fresh loads and on pages that return a cursor.
            if (b.pagination.cursor != null || loading) {
                productListView.views.filterSortBar.setCount(b.pagination.totalItems)
            }

            // Cleared after each emission so a later load-more response is appended.
            loading = false

            // Open tracking runs once. pageName maps the args page to the reported source:
            // CATEGORY and BRAND are resolved from the previous back-stack destination, and pages
            // not listed give null.
            if(!isFilterChanged()){
                setFilterChanged(true)
                var pageName = productListArgs.page
                when(productListArgs.page){
                    Page.COLLECTION ->   pageName = Page.HOME_PAGE
                    Page.PRODUCT_DETAIL ->   pageName = Page.PRODUCT_DETAIL

                    Page.CATEGORIES_HOME->   pageName = Page.HOME_PAGE

                    Page.CATEGORY->{
                        val top = findNavController().previousBackStackEntry?.destination?.id

                        when(top){
                            R.id.searchFragment -> {
                                pageName = Page.SEARCH
                            }
                            R.id.homeFramgent -> {
                                pageName = Page.HOME_PAGE
                            }
                            R.id.categoriesFragment -> {
                                pageName = Page.CATEGORIES
                            }
                            else -> pageName = Page.CATEGORIES
                        }
                    }

                    Page.SEARCH -> pageName = Page.SEARCH

                    Page.BRAND->{
                        val top = findNavController().previousBackStackEntry?.destination?.id

                        when(top){
                            R.id.searchFragment -> {
                                pageName = Page.SEARCH
                            }
                            R.id.homeFramgent -> {
                                pageName = Page.HOME_PAGE
                            }
                            else -> pageName = Page.HOME_PAGE
                        }
                    }
                    Page.BRANDS->   pageName = Page.BRAND_LIST
                    else -> {
                        pageName = null
                    }
                }

                // The entity type is matched case-insensitively against ActionType labels to
                // choose the open event; other types send none.
                if(b.entity?.type?.lowercase() == ActionType.COLLECTION.label.lowercase()){
                    // Collection opens report HOME as the source only when pageName is known.
                    // CCOLLECTION is reported as the section only when, in addition, the list was
                    // not opened from a banner or widget.
                    EventTracker.trackCollectionOpen(
                        b.entity.id.toString(),
                        b.entity?.name ?: "",
                        b.entity?.slug ?: "",
                        pageName,
                        if(pageName != null) Page.HOME else null,
                        productListArgs.fromEntitySlug,
                        if(pageName != null && !productListArgs.isBanner && !productListArgs.isWidget) Page.CCOLLECTION else null,
                        if (productListArgs.isBanner) Page.BANNER_HOME else if (productListArgs.isWidget) Page.WIDGET else null,
                        productListArgs.fromEntitySectionSlug
                    )
                } else if(b.entity?.type?.lowercase() == ActionType.CATEGORY.label.lowercase()){
                    CategoryEventTracker.trackOpenCategory(
                        b.entity.id.toString(),
                        b.entity?.name ?: "",
                        b.entity?.slug ?: "",
                        pageName,
                        productListArgs.fromEntity,
                        productListArgs.fromEntitySlug,
                        productListArgs.fromPageSecction,
                        if (productListArgs.isBanner) Page.BANNER_HOME else if (productListArgs.isWidget) Page.WIDGET else null,
                        productListArgs.fromEntitySectionSlug
                    )
                } else if(b.entity?.type?.lowercase() == ActionType.BRAND.label.lowercase()){
                    EventTracker.trackBrandOpen(
                        b.entity.id.toString(),
                        b.entity?.name ?: "",
                        b.entity?.slug ?: "",
                        pageName,
                        productListArgs.fromEntity,
                        productListArgs.fromEntitySlug,
                        productListArgs.fromPageSecction,
                        if (productListArgs.isBanner) Page.BANNER_HOME else if (productListArgs.isWidget) Page.WIDGET else null,
                        productListArgs.fromEntitySectionSlug
                    )
                }
            }

        })
    }

    /**
     * Appends the response items to the view model's product cache and hands the adapter a copy of
     * the whole cache, so each page adds to what onProductList left. Each item gets
     * ProductEternalData chosen by the args type, and the toolbar gets the matching page and the
     * entity slug.
     */
    fun renderProducts(productList: ProductList) {
        productListViewModel.products.addAll(
            productList.items
        )
        val list = ArrayList<Any>()
        list.addAll(productListViewModel.products)

        // The first response's entity is kept for all later pages.
        if (entity == null) entity = productList.entity

        val pagePr = Page.PRODUCT_LIST
        val listType = productListArgs.page

        Log.d("ProductListFragment",productList.entity?.slug.toString())
        productListView.toolBar.productListToolbar.slug = productList.entity?.slug ?: ""

        productListView.adapter.setItems(
            ProductItemViewV2::class.java,
            list,
            when (productListArgs.type) {
                // Category and tag lists report their own page as fromEntity, while attribute,
                // collection, brand and other lists pass the args page. Each type sets its own id
                // field, and an empty search text is sent as null.
                Type.ATTR_IS.code->{
                    val type = Page.ATTREBUTE
                    ProductEternalData(
                        page = pagePr,
                        fromEntity = listType,
                        fromEntitySlug = entity?.slug,
                        searchKeyWord = productListArgs.searchText.ifEmpty { null },
                        attrId = productListArgs.id

                    ).also {
                        productListView.toolBar.productListToolbar.page = type
                    }
                }
                Type.CATEGORY.code -> {
                    val type = Page.CATEGORY
                    ProductEternalData(
                        page = pagePr,
                        fromEntity = type,
                        fromEntitySlug = entity?.slug,
                        searchKeyWord = productListArgs.searchText.ifEmpty { null },
                        categoryId = productListArgs.id
                    ).also {
                        productListView.toolBar.productListToolbar.page = type
                    }
                }
                Type.COLLECTION.code -> {
                    val type = Page.COLLECTION
                    ProductEternalData(
                        page = pagePr,
                        fromEntity = listType,
                        fromEntitySlug = entity?.slug,
                        searchKeyWord = productListArgs.searchText.ifEmpty { null },
                        collectionId = productListArgs.id
                    ).also {
                        productListView.toolBar.productListToolbar.page = type
                    }
                }
                Type.BRAND_ID.code -> {
                    val type = Page.BRAND
                    ProductEternalData(
                        page = pagePr,
                        fromEntity = listType,
                        fromEntitySlug = entity?.slug,
                        searchKeyWord = productListArgs.searchText.ifEmpty { null },
                        brandId = productListArgs.id
                    ).also {
                        productListView.toolBar.productListToolbar.page = type
                    }
                }
                Type.TAG_ID.code -> {
                    val type = Page.TAG
                    ProductEternalData(
                        page = pagePr,
                        fromEntity = type,
                        fromEntitySlug = entity?.slug,
                        searchKeyWord = productListArgs.searchText.ifEmpty { null },
                        tagId = productListArgs.id
                    ).also {
                        productListView.toolBar.productListToolbar.page = type
                    }
                }
                else -> {
                    // Any type not listed above gets no id field and marks the toolbar as
                    // SEARCH_LIST.
                    val type = Page.SEARCH_LIST
                    ProductEternalData(
                        page = pagePr,
                        fromEntity = listType,
                        fromEntitySlug = entity?.slug,
                        searchKeyWord = productListArgs.searchText.ifEmpty { null }
                    ).also {
                        productListView.toolBar.productListToolbar.page = type
                    }
                }
            }
        )
    }

    /**
     * The order matters. Args are read first since every later step uses them, and the initial
     * filters are built before loadFirstPage sends them. Pagination is attached before any
     * response arrives, loading is set so the first response resets the adapter, and the observers
     * are registered last.
     */
    override fun createContentView(): View {
        arguments?.let {
            productListArgs = ProductListFragmentArgs.fromBundle(it)
        }

        // The view gets the three action handlers and builds its filter sheet on the shared
        // selection store.
        productListView = ProductListView(
            requireContext(),
            createSecondaryFilterAction(),
            createSortAction(),
            createFilterButtonAction()
        ).also { pl -> pl.createFilterView(selectedFilterStore) }

        applyFilterArgs(false)
        setupToolbar()
        setupEmptyPage()
        setLoginRequired(true)
        setupPagination()
        setupTitle()
        productListViewModel.products.clear()
        setupRefresh()
        loading = true
        loadFirstPage()
        observeFilters()

        return productListView
    }

    override fun onDestroy() {
        super.onDestroy()
        // Sheet selections last only as long as this fragment.
        selectedFilterStore.clear()
    }

    override fun onResume() {
        super.onResume()
        productListView.toolBar.productListToolbar.cartIcon.set()

        // If the filter sheet was open on leaving, it is reopened with any data left in the shared
        // FilterDataHolder. The holder and flag are then cleared so this happens only once.
        if (productListView.isOpenFilter) {


            getSharedViewModel().filterData?.let {
                productListView.filterItemView?.setup(it)
                productListView.filterItemView?.setDescription(it)

            }
            productListView.filterBottomSheet?.show()
            getSharedViewModel().filterData = null
            productListView.isOpenFilter = false
        }
    }

    // Range filters still spanning the full default range are not counted as active
    fun countActiveFilters(list: ArrayList<Filter>?): Int {
        // Example: [category, price 0..500] with a default price range of 0..500 gives 1, and a
        // null list gives 0. Each range filter is compared with the first filter/sort entry of
        // type "range", on both min and max.
        var size = list?.size ?: 0
        if (size > 0) {
            val rangeFilters = list?.filter { it.type == "range" }
            if (!rangeFilters.isNullOrEmpty()) {
                for (filter in rangeFilters) {
                    val data = productListViewModel.filterSortLiveData.value?.filters?.firstOrNull {
                        it.type == filter.type
                    }
                    if (data != null) {
                        if (filter.range?.min == data.range?.min && filter.range?.max == data.range?.max) {
                            size--
                        }
                    }
                }
            }
        }
        return size
    }

    /**
     * True when the whole string parses as an Int, e.g. "12". Inputs such as "12a", "" or a value
     * outside the Int range give false.
     */
    fun isNumeric(value: String): Boolean {
        var numeric = false
        try {
            value.toInt()
            numeric = true
        } catch (e: Exception) {
        }
        return numeric
    }

    /**
     * Returns the activity-scoped FilterDataHolder that Koin's sharedViewModel provides.
     */
    @JvmName("filterDataHolder")
    private fun getSharedViewModel(): FilterDataHolder {
        return sharedViewModel
    }

    // Functions getters and setters
    fun getFilters(): ArrayList<Filter> {
        // Returns the live list itself, so any change a caller makes shows up in the next request.
        return filters
    }

    fun getSelectedSecondaryFilter(): SeconderyFilterItem? {
        return selectedSecondaryFilter
    }

    fun getProductListViewModelValue(): ProductListViewModel {
        return productListViewModel
    }

    fun getSelectedSort(): Sort? {
        return selectedSort
    }

    fun getSelectedFilterStore(): SelectedFilter {
        return selectedFilterStore
    }

    fun isFilterChanged(): Boolean {
        return filterChanged
    }

    fun setSecondaryFilterItem(sid: SeconderyFilterItem?) {
        // Only records the chip; the action handlers perform the fetching.
        selectedSecondaryFilter = sid
    }

    fun setFilterChanged(fc: Boolean) {
        filterChanged = fc
    }

    fun setSelectedSort(sort: Sort?) {
        selectedSort = sort
    }

    /**
     * Filter keys that the args type is matched against. The same strings become the filter key
     * built in setFilter.
     */
    enum class Type(val code: String) {
        CATEGORY("category_id"),
        SUB_CATEGORY("subcategory_id"),
        ATTR_IS("attributes_id"),
        COLLECTION("collection_id"),
        TAG_ID("tags_id"),
        BRAND_ID("brand_id")
    }
}
