/*
 * Hosts one of several toolbar variants in a vertical, white layout and builds each variant on
 * demand. showToolbar records the chosen type, constructs the matching view and adds it as a
 * child. setTitle later dispatches on that recorded type to the same view. Each variant field is
 * filled only by its setup method, so reading one whose variant was never shown throws Kotlin's
 * uninitialized property error. Calling showToolbar again adds another child alongside the
 * existing ones.
 */
package com.lanrevan.dabdoob.presenter.generalviews.toolbar

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import androidx.core.view.isVisible

import app.toolbar.AddToolbar
import app.toolbar.AddressToolbar
import app.toolbar.CartToolbar
import app.toolbar.ClearAllToolbar
import app.toolbar.CloseToolbar
import app.toolbar.DownloadToolbar
import app.toolbar.NextButtonToolbar
import app.toolbar.SkipButtonBar

import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.presenter.generalviews.toolbar.toolbarview.DetailToolbar
import com.lanrevan.dabdoob.presenter.generalviews.toolbar.toolbarview.HomeToolbar
import com.lanrevan.dabdoob.presenter.generalviews.toolbar.toolbarview.SearchToolbar

class CustomToolbar(context: Context) : LinearLayout(context) {
    lateinit var homeToolbar: HomeToolbar
    private lateinit var galleryToolbar: CloseToolbar
    lateinit var searchToolbar: SearchToolbar
    lateinit var onBoardingToolbar: SkipButtonBar
    lateinit var backToolbar: AddToolbar
    lateinit var addAddressToolbar: AddressToolbar
    lateinit var filterToolbar: ClearAllToolbar
    lateinit var successToolbar: DownloadToolbar
    lateinit var areaToolbar: NextButtonToolbar

    lateinit var productListToolbar: CartToolbar


    enum class Toolbar {
        BACK_TOOLBAR, HOME_TOOLBAR, DETAIL_TOOLBAR, PRODUCT_LIST_TOOLBAR, GALLERY_TOOLBAR, SEARCH_TOOLBAR, FILTER_TOOLBAR, SUCCESS_TOOLBAR, ON_BOARDING, AREA_TOOLBAR, ADD_ADDRESS_TOOLBAR
    }

    /**
     * Set only by showToolbar. setTitle reads it, so calling setTitle before any showToolbar
     * throws.
     */
    private lateinit var toolbarType: Toolbar

    /**
     * Created on first access rather than at construction, so refreshCartIcon can build it even if
     * it was never added to the layout.
     */
    val detailToolbar: DetailToolbar by lazy {
        DetailToolbar(context)
    }

    init {
        orientation = VERTICAL
        id = View.generateViewId()
        setBackgroundColor(ColorProvider.white)
    }

    /**
     * The address, area, on-boarding, filter, search and success variants get a top margin of
     * SizeProvider.mediumPadding; the others are added without one.
     */
    private fun setupAddAddressToolbar() {
        addAddressToolbar = AddressToolbar(context)
        addView(addAddressToolbar, ParamsProvider.Frame.defaultParams().margins(0, SizeProvider.mediumPadding, 0, 0))
    }

    private fun setupAreaToolbar() {
        areaToolbar = NextButtonToolbar(context)
        addView(areaToolbar, ParamsProvider.Frame.defaultParams().margins(0, SizeProvider.mediumPadding, 0, 0))
    }

    private fun setupBackToolbar() {
        backToolbar = AddToolbar(context)
        addView(backToolbar, ParamsProvider.Frame.defaultParams())
    }

    private fun setupOnBoardingToolbar() {
        onBoardingToolbar = SkipButtonBar(context)
        addView(onBoardingToolbar, ParamsProvider.Frame.defaultParams().margins(0, SizeProvider.mediumPadding, 0, 0))
    }

    private fun setupDetailToolbar() {
        addView(detailToolbar, ParamsProvider.Frame.defaultParams())
    }

    private fun setupFilterToolbar() {
        filterToolbar = ClearAllToolbar(context)
        addView(filterToolbar, ParamsProvider.Frame.defaultParams().margins(0, SizeProvider.mediumPadding, 0, 0))
    }

    private fun setupGalleryToolbar() {
        galleryToolbar = CloseToolbar(context)
        addView(galleryToolbar, ParamsProvider.Frame.defaultParams())
    }

    private fun setupHomeToolbar() {
        homeToolbar = HomeToolbar(context)
        addView(homeToolbar, ParamsProvider.Frame.defaultParams())
    }

    private fun setupProductListToolbar() {
        productListToolbar = CartToolbar(context)
        addView(productListToolbar, ParamsProvider.Frame.defaultParams())
    }

    private fun setupSearchToolbar() {
        searchToolbar = SearchToolbar(context)
        addView(searchToolbar, ParamsProvider.Frame.defaultParams().margins(0, SizeProvider.mediumPadding, 0, 0))
    }

    private fun setupSuccessToolbar() {
        successToolbar = DownloadToolbar(context)
        addView(successToolbar, ParamsProvider.Frame.defaultParams().margins(0, SizeProvider.mediumPadding, 0, 0))
    }

    /**
     * Every branch except the detail one builds a fresh view; the detail variant reuses its single
     * lazy instance.
     */
    fun showToolbar(toolbarType: Toolbar) {
        this.toolbarType = toolbarType
        when (toolbarType) {
            Toolbar.HOME_TOOLBAR -> setupHomeToolbar()
            Toolbar.BACK_TOOLBAR -> setupBackToolbar()
            Toolbar.DETAIL_TOOLBAR -> setupDetailToolbar()
            Toolbar.PRODUCT_LIST_TOOLBAR -> setupProductListToolbar()
            Toolbar.GALLERY_TOOLBAR -> setupGalleryToolbar()
            Toolbar.SEARCH_TOOLBAR -> setupSearchToolbar()
            Toolbar.FILTER_TOOLBAR -> setupFilterToolbar()
            Toolbar.ON_BOARDING -> setupOnBoardingToolbar()
            Toolbar.SUCCESS_TOOLBAR -> setupSuccessToolbar()
            Toolbar.AREA_TOOLBAR -> setupAreaToolbar()
            Toolbar.ADD_ADDRESS_TOOLBAR -> setupAddAddressToolbar()
        }
    }

    /**
     * Only valid after the home variant was shown, since homeToolbar is otherwise unset.
     */
    fun setLeftIconVisible(isVisible: Boolean) {
        homeToolbar.leftIcon.isVisible = isVisible
    }

    /**
     * cartIcon may be null, in which case nothing happens.
     */
    fun refreshCartIcon() {
        detailToolbar.cartIcon?.set()
    }

    fun setTitle(title: String) {
        // The search, on-boarding and home variants ignore the title.
        when (toolbarType) {
            // If showToolbar ran more than once, only the most recently shown variant receives the
            // title.
            Toolbar.BACK_TOOLBAR -> backToolbar.setTitle(title)
            Toolbar.DETAIL_TOOLBAR -> detailToolbar.title = title
            Toolbar.PRODUCT_LIST_TOOLBAR -> productListToolbar.setTitle(title)
            Toolbar.GALLERY_TOOLBAR -> galleryToolbar.setTitle(title)
            Toolbar.SEARCH_TOOLBAR -> return
            Toolbar.FILTER_TOOLBAR -> filterToolbar.setTitle(title)
            Toolbar.ON_BOARDING -> return
            Toolbar.SUCCESS_TOOLBAR -> successToolbar.setTitle(title)
            Toolbar.AREA_TOOLBAR -> areaToolbar.setTitle(title)
            Toolbar.ADD_ADDRESS_TOOLBAR -> addAddressToolbar.setTitle(title)
            else -> return
        }
    }

}
