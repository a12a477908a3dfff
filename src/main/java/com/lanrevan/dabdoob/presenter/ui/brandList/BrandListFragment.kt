/*
 * Shows a paged list of brands and opens a product list for the brand the user taps. It builds a
 * BrandListView, wires its click and bottom-reached callbacks, and observes the view model's brand
 * LiveData, handing each delivered page to the view. Reaching the bottom and the retry action both
 * ask the view model for the next page, while the view model starts the first load itself when it
 * is created.
 */
package com.lanrevan.dabdoob.presenter.ui.brandList

import android.view.View
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.lanrevan.dabdoob.core.base.BaseFragment
import com.lanrevan.dabdoob.core.event.Page
import com.lanrevan.dabdoob.presenter.ui.productlist.ProductListFragment
import app.common.LoadingViewModel
import app.nav.brand.BrandListFragmentArgs
import app.nav.brand.BrandListFragmentDirections
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.tracking.AllBrandsEventTracker

class BrandListFragment : BaseFragment() {

    private var brandListView: BrandListView? = null

    private val args by navArgs<BrandListFragmentArgs>()

    private val viewModel: BrandListViewModel by viewModel()

    override fun createViewModel(): LoadingViewModel = viewModel

    private fun observeViewModel() {
        // Each emission is one newly fetched page, which the view appends rather than using to
        // replace the list.
        viewModel.brandLiveData.observe(this) { brandList ->
            setLoadingVisible(false)
            brandListView?.setData(brandList)

            // The view event is reported only once, with the first loaded page
            if (viewModel.isPendingRefresh) {
                AllBrandsEventTracker.trackAllBrandsViewed(
                    fromPage = args.fromPage,
                    fromPageSection = args.fromPageSection,
                    fromEntity = args.fromEntity,
                    fromEntitySlug = args.fromEntitySlug
                )
                // The flag lives in the view model, so it outlasts a re-created view and the event
                // is not tracked again for later pages or a redelivered value.
                viewModel.isPendingRefresh = false
            }
        }
    }

    override fun createContentView(): View {
        val context = requireContext()
        // A tapped brand opens the product list filtered by brand id, with Page.BRANDS recorded as
        // the origin page and the brand slug as the entity slug.
        return BrandListView(context).also { view ->
            view.onBrandItemClicked = {
                findNavController().navigate(
                    BrandListFragmentDirections.actionBrandListToProductList(
                        id = it.brandId.toString(),
                        type = ProductListFragment.Type.BRAND_ID.code,
                        title = it.brandName,
                        page = Page.BRANDS,
                        fromEntity = null,
                        fromEntitySlug = it.slug
                    )
                )
            }
            view.onPageBottomReached = {
                viewModel.loadNextPage()
            }
            view.setTitle(args.title)

            brandListView = view
            // Retrying asks for the same page again, because the view model only advances its
            // cursor after a response that carries data.
            setRetryAction {
                setLoadingVisible(true)
                viewModel.loadNextPage()
            }
            // Observation starts only after brandListView is assigned, so the first delivered page
            // has a view to land in.
            observeViewModel()
        }
    }
}
