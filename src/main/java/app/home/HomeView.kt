/*
 * Builds the home screen as one RelativeLayout: a drawer holds a vertical column with the home
 * toolbar on top and a coordinator layout below, where an app bar carrying the active-order banner
 * sits over a swipe-to-refresh grid list. The constructor wires the children and click listeners,
 * so the view is ready once created. Toolbar icons either navigate through the navigation
 * controller, open the drawer through the supplied callback, or show a logout confirmation that
 * runs actLogout. The owning screen later calls setup with a HomePage to fill the adapter and set
 * span sizes, and calls refreshState or scrollListToTop as state changes.
 */
package app.home

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.GridLayoutManager
import com.lanrevan.dabdoob.core.entity.HomePage
import com.lanrevan.dabdoob.core.event.Page
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.IconProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider.Coordinator
import com.lanrevan.dabdoob.core.provider.ParamsProvider.Linear
import com.lanrevan.dabdoob.core.provider.ParamsProvider.Relative
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider
import com.lanrevan.dabdoob.presenter.generalviews.ConfirmDialog
import com.lanrevan.dabdoob.presenter.generalviews.homeview.HomeAdapter
import com.lanrevan.dabdoob.presenter.generalviews.toolbar.CustomToolbar
import com.lanrevan.dabdoob.presenter.ui.baseuiactivity.home.HomeFragment
import com.lanrevan.dabdoob.presenter.ui.baseuiactivity.home.Views
import app.activeorder.ActiveOrderItemView
import app.callback.NoArgAction
import app.common.AppUtils
import app.homefeed.SkuCallback
import app.nav.isPositive
import recycler.LayoutManagerFactory
import androidx.navigation.Navigation

@SuppressLint("ViewConstructor")
class HomeView(
    fragment: Fragment,
    private val homeFragment: HomeFragment,
    private val actLogout: NoArgAction,
    val openDrawer: () -> Unit,
    private val adapterCallback: SkuCallback
) : RelativeLayout(fragment.requireContext()) {

    var isNew = false

    /**
     * Assigned in init rather than at declaration because its logout action calls back into
     * showLogoutConfirm on this instance.
     */
    var views: Views
    /**
     * Single adapter shared by the recycler view and by setup, which submits the home sections to
     * it.
     */
    val adapter = HomeAdapter(context, adapterCallback)

    val activeOrderItemView = ActiveOrderItemView(
        fragment.requireContext(),
        AppUtils.activeOrderEnabled
    )

    init {
        views = Views(fragment, NoArgAction { showLogoutConfirm() })
        id = View.generateViewId()
        setBackgroundColor(ColorProvider.defaultBackground)
        setupComposition()
        // Installs the grid manager that setup later casts to GridLayoutManager.
        setupRecyclerView()
    }

    private fun setupComposition() {
        views.drawer.id = 0
        views.menuContainer.orientation = LinearLayout.VERTICAL
        views.toolbar.showToolbar(CustomToolbar.Toolbar.HOME_TOOLBAR)
        views.toolbar.homeToolbar.searchIcon.setOnClickListener(::onSearchClicked)
        views.menuContainer.addView(views.toolbar, Linear.defaultParams())
        views.menuContainer.addView(views.coordinatorLayout, Linear.fullScreen())
        views.coordinatorLayout.addView(views.appBarLayout, Coordinator.appBar())
        views.appBarLayout.addView(activeOrderItemView, Coordinator.scroller())
        views.coordinatorLayout.addView(views.swipeRefreshLayout, Coordinator.scroller())
        views.swipeRefreshLayout.addView(views.recyclerView, Relative.fullSize())
        views.contentLayout.setBackgroundColor(ColorProvider.accentColor)
        views.toolbar.homeToolbar.leftIcon.setIcon(IconProvider.drawerIcon)
        views.toolbar.homeToolbar.leftIcon.setOnClickListener(::onDrawerIconClicked)
        views.toolbar.homeToolbar.cartIcon.setOnClickListener(::onCartClicked)
        // With clipToPadding off, items can draw into the top padding set by applyListTopPadding
        // while the list scrolls.
        views.recyclerView.clipToPadding = false
        // Posted so the padding is applied after the toolbar is laid out rather than during
        // construction.
        views.toolbar.post { applyListTopPadding() }
        addView(views.drawer, Relative.fullSize())
        views.toolbar.homeToolbar.logoImage.setOnClickListener(::onLogoClicked)
    }

    private fun setupRecyclerView() {
        views.recyclerView.apply {
            // Two spans per row; the span lookup installed by setup decides whether an item takes
            // one span or both.
            layoutManager = LayoutManagerFactory.grid(
                context,
                spanCount = 2,
                homeFeedSpan = 1
            )
            this.adapter = this@HomeView.adapter
            isDrawingCacheEnabled = true
            // Keeps only one off-screen item view cached beyond the recycled pool.
            setItemViewCacheSize(1)
        }
    }

    private fun onSearchClicked(view: View) {
        // Resolves the nav controller from this view's hierarchy, so the view must be attached
        // under a navigation host when the icon is tapped.
        Navigation.findNavController(this).navigate(HomeFragmentDirections.actionToSearchFragment())
    }

    private fun onDrawerIconClicked(view: View) {
        openDrawer()
        views.drawer.reset()
    }

    /**
     * Unlike search, resolves the controller from homeFragment and passes the home page origin
     * plus the toolbar's fromEntitySlug to the cart destination.
     */
    private fun onCartClicked(view: View) {
        NavHostFragment.findNavController(homeFragment)
            .navigate(
                HomeFragmentDirections.actionToCartFragment(
                    Page.HOME_PAGE,
                    Page.HOME,
                    views.toolbar.homeToolbar.fromEntitySlug
                )
            )
    }

    private fun applyListTopPadding() {
        views.recyclerView.setPadding(0, SizeProvider.smallPadding, 0, 0)
    }

    private fun onLogoClicked(view: View) {
        app.format.SessionGuard.onAuthFailure(context)
    }

    /**
     * Sizes the drawer panel to 80% of the display width at the start edge; for example, a
     * displayW of 1080 gives (1080 * 0.8).toInt() = 864 pixels. Gravity.START follows layout
     * direction, so in RTL the panel sits on the right.
     */
    fun updateDrawerWidth() {
        val lp = DrawerLayout.LayoutParams(
            (SizeProvider.displayW * 0.8).toInt(),
            ViewGroup.LayoutParams.MATCH_PARENT
        ).apply { gravity = Gravity.START }
        views.contentLayout.layoutParams = lp
    }

    fun scrollListToTop() {
        views.drawer.reset()
        views.recyclerView.scrollToPosition(0)
    }

    fun showLogoutConfirm() {
        views.drawer.reset()
        ConfirmDialog.showLogoutDialog(
            context, actLogout,
            StringProvider.sideMenuLogout, StringProvider.logOutAlert,
            StringProvider.cancelButton, StringProvider.sideMenuLogout
        )
    }

    /**
     * Re-reads cart and cached-count state into the toolbar; call it whenever those values change.
     */
    fun refreshState() {
        views.toolbar.homeToolbar.cartIcon.set()
        views.toolbar.setLeftIconVisible(AppUtils.cachedCount.isPositive())
    }

    fun setup(homePage: HomePage) {
        // Maps the HomePage into the adapter's section list through HomePageMapper.
        adapter.submitList(HomePageMapper.toSections(homePage))

        // The cast holds because setupRecyclerView installed a grid manager; it would throw if
        // another manager type replaced it.
        val lm = views.recyclerView.layoutManager as GridLayoutManager
        // A new lookup replaces the old one on every setup call. A null adapter or an unknown view
        // type falls to else and takes both spans, so types 4 and 5 can pair in one row while type
        // 0 sits alone.
        lm.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // View types 0-3 fill the whole row, 4 and 5 take half of it
            override fun getSpanSize(position: Int) = when (views.recyclerView.adapter?.getItemViewType(position)) {
                0, 1, 2, 3 -> 2
                4, 5 -> 1
                else -> 2
            }
        }
    }
}
