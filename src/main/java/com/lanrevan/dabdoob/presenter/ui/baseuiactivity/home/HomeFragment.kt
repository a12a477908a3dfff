/*
 * Builds the home screen, starts loading the home page, and connects the HomeViewModel's LiveData
 * streams to the view, the stored preferences and several app-wide flags. createContentView
 * creates the HomeView, starts the first load and registers the observers. It also handles
 * deep-link arguments: a summary request leads through summeryEvent or areasEvent to a bottom
 * sheet, and confirming that sheet saves the country and area and navigates on. homeView is
 * lateinit and is only assigned in createContentView, so onViewCreated, onResume and every
 * observer depend on that method having run first. The flags pageLoaded and locationDialogShowing
 * carry state between the lifecycle callbacks and the observers.
 */
package com.lanrevan.dabdoob.presenter.ui.baseuiactivity.home

import app.analytics.AnalyticsManager
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.callback.NoArgAction
import app.callback.SingleArgAction
import com.dabdoobapp.android.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lanrevan.dabdoob.OneSignalHandler
import com.lanrevan.dabdoob.core.base.BaseFragment
import com.lanrevan.dabdoob.core.entity.AreasItem
import com.lanrevan.dabdoob.core.entity.BasketCart
import com.lanrevan.dabdoob.core.entity.Boundary
import com.lanrevan.dabdoob.core.entity.Country
import com.lanrevan.dabdoob.core.entity.HomePage
import com.lanrevan.dabdoob.core.entity.LocalCart
import com.lanrevan.dabdoob.core.entity.Product
import com.lanrevan.dabdoob.core.entity.Summery
import com.lanrevan.dabdoob.core.event.ActionType
import com.lanrevan.dabdoob.core.event.FtueEvent
import com.lanrevan.dabdoob.core.event.Page
import com.lanrevan.dabdoob.core.event.classes.SendEvent
import com.lanrevan.dabdoob.core.preferences.CartManager
import com.lanrevan.dabdoob.core.preferences.Preferences
import com.lanrevan.dabdoob.core.provider.StringProvider
import com.lanrevan.dabdoob.network.model.response.DeviceAuthResponse
import com.lanrevan.dabdoob.presenter.ui.baseuiactivity.home.confirmLocation.ConfirmLocationDialogView
import com.lanrevan.dabdoob.presenter.ui.reels.model.InitialReels
import app.common.AppUtils
import app.common.LoadingViewModel
import db.LanguageManager
import app.ui.feedback.BottomSheetFactory
import app.homefeed.SkuCallback
import app.home.HomeFragmentArgs
import app.home.HomeFragmentDirections
import app.home.HomeView
import app.navigation.NavigationFragmentArgs
import app.media.slideNavOptions
import app.nav.NotificationCounter
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import repository.ContentRepository
import telemetry.UserContextReporter
import app.tracking.AreaEventTracker
import app.tracking.UserEventTracker
import ui.product.LoginAlertView as ProductView

/**
 * Implements SkuCallback and passes itself into HomeView, so SKU taps on the home feed come back
 * through onSkuSelected.
 */
class HomeFragment : BaseFragment(), SkuCallback {

    companion object {

        /**
         * The setter is private, so only this class can change the tag, and nothing in this file
         * does.
         */
        var chooseLocateTag: String = "CHOOSE_LOCATE"
            private set
    }


    lateinit var homeView: HomeView

    /**
     * Becomes true on the first homePage emission and never goes back to false, so onResume hides
     * the loading state when the user returns to an already loaded page.
     */
    private var pageLoaded = false
    /**
     * Cleared before every home-page request and set to true when a page arrives.
     */
    var loadingPending = false
    val navArgs: HomeFragmentArgs by navArgs()

    /**
     * The sheet and its flag work together: showLocationConfirmDialog refuses to open a second
     * sheet while the flag is set, and the dismiss listener clears it.
     */
    private var locationDialog: BottomSheetDialog? = null
    private var locationDialogShowing = false

    val homeViewModel: HomeViewModel by viewModel()
    val preferences: Preferences by inject()
    val cartManager: CartManager by inject()
    private val contentRepository: ContentRepository by inject()

    override fun createViewModel(): LoadingViewModel {
        return homeViewModel
    }

    override fun createContentView(): View {
        contentRepository.prepare()

        // This callback opens the drawer and reloads the user only when a user token is present.
        homeView = HomeView(this, this, createLogoutCallback(), {
            homeView.views.drawer.toggleMenu()
            if (preferences.token.isNotEmpty()) {
                homeViewModel.loadUser()
            }
        }, this)

        // reload home page
        setRetryAction(object : NoArgAction {
            override fun call() {
                setLoadingVisible(true)
                loadingPending = false
                homeViewModel.loadHomePage()
            }
        })

        setLoadingVisible(true)
        loadingPending = false
        homeViewModel.loadHomePage()

        if (navArgs.showDrawer) {
            homeView.openDrawer()
        }

        setupCountryAction()

        observeViewModel()

        // The area is captured once here, and the boundary observer writes the boundary slug into
        // this same object before saving it back. With no saved area, id 0 is requested.
        val area = Preferences.instance?.area
        homeViewModel.getAreaForBoundary(area?.id ?: 0)

        homeViewModel.boundaryEvent.observe(this, Observer<Boundary> { boundary ->
            area?.slug = boundary.slug
            area?.let { Preferences.instance?.area = it }
        })

        // Runs only when a country is stored without a slug. The fresh list is searched for the
        // stored id, so a stored id 5 is replaced by the listed country 5 with its slug. If no id
        // matches, the preference stays as it is.
        if (Preferences.instance?.country != null && Preferences.instance?.country?.slug == null) {
            homeViewModel.loadCountries()

            val savedArea = Preferences.instance?.area
            homeViewModel.getAreaForBoundary(savedArea?.id ?: 0)

            homeViewModel.countriesEvent.observe(this, Observer {
                var countrie: Country? = null
                for (i in it) {
                    if (Preferences.instance?.country?.id == i.id) {
                        countrie = i
                        break
                    }
                }
                countrie?.let { Preferences.instance?.country = it }
            })
            homeViewModel.boundaryEvent.observe(this, Observer { boundary ->
                savedArea?.slug = boundary.slug
                savedArea?.let { Preferences.instance?.area = it }
            })
        }

        // A summary is loaded only when both countryCode and productSlug are present and areaId is
        // absent or differs from the stored AREA_ID. For example, with "12" stored, a link for
        // area "12" loads nothing, while a link for "7" loads the summary.
        if (navArgs.countryCode != null) {
            if (navArgs.areaId == null || (preferences.getPrefsString(Preferences.AREA_ID) !=
                        navArgs.areaId)
            ) {
                navArgs.productSlug?.let {
                    navArgs.countryCode?.let { it1 -> homeViewModel.loadSummery(it1, it) }
                }
            }
        }

        AppUtils.ready = false

        if (navArgs.shouldShowLocationConfirmationDialog)
            showLocationConfirmDialog()


        // Sent each time the content view is built.
        SendEvent.FTUEEvent.sendFtueEvent(FtueEvent.FTUE_EVENT_MAIN_MENU_OPENED)

        return homeView
    }

    /**
     * The toolbar calls act1 with its own callback, which receives each country list that
     * countriesEvent delivers after loadCountries.
     */
    private fun setupCountryAction() {
        homeView.views.toolbar.homeToolbar.act1 =
            object : SingleArgAction<SingleArgAction<List<Country>>> {
                override fun accept(x: SingleArgAction<List<Country>>) {
                    setLoadingVisible(false)
                    homeViewModel.loadCountries()
                    // Drops the observers of earlier taps (SingleLiveEvent wraps each observer, so
                    // only its owner can remove it), then passes each country list to this caller's
                    // callback.
                    homeViewModel.countriesEvent.removeObservers(this@HomeFragment)
                    homeViewModel.countriesEvent.observe(this@HomeFragment, Observer {
                        x.accept(it)
                    })
                }
            }
    }

    /**
     * Only asks for the logout; the session is cleared later, in the deviceAuthResponse observer.
     */
    private fun createLogoutCallback(): NoArgAction = object : NoArgAction {
        override fun call() {
            setLoadingVisible(false)
            homeViewModel.logout()
        }
    }

    private fun observeViewModel() {
        // Besides filling the view, each page stores its entity slug on the toolbar (empty when
        // the page has no entity) and stops any pull-to-refresh spinner.
        homeViewModel.homePage.observe(this, Observer<HomePage> { homePage ->

            homeView.setup(homePage)
            pageLoaded = true
            loadingPending = true
            homeView.views.toolbar.homeToolbar.fromEntitySlug =
                homePage.entity?.slug ?: ""
            // Cancel refresh
            homeView.views.swipeRefreshLayout.isRefreshing = false
            setRetryAction(object : NoArgAction {
                override fun call() {
                    homeView.views.swipeRefreshLayout.isRefreshing = false
                }
            })
            if (pageLoaded) {
                setLoadingVisible(false)
                isRetryable = false
            }

        })


        // Clears the session after logout: the active-order view is detached, the cart is emptied,
        // the user is removed and the user token is emptied. A public token is stored only when
        // the response carries one. The token is emptied before views.refresh() and the context
        // reporter run, so anything they read from preferences already shows the logged-out state.
        homeViewModel.deviceAuthResponse.observe(this, Observer<DeviceAuthResponse> { response ->
            contentRepository.clearActivePhone()
            UserEventTracker.trackLoginOrRegister(
                ActionType.LOG_OUT, false, socialLogin = null, page = Page.menu
            )
            AppUtils.cachedCount = null
            AppUtils.debugEnabled = false
            homeView.activeOrderItemView.removeFrom(getChildFragmentManager())
            preferences.token = ""
            response.accessToken?.let { preferences.publicToken = it }
            homeView.views.refresh()
            UserContextReporter.setUserContext(requireContext())
            cartManager.updateCart(BasketCart(ArrayList<LocalCart>()))
            Preferences.instance?.user = null
            homeView.refreshState()
            OneSignalHandler.authExit()
            AnalyticsManager.reset()
            // A failure while cancelling notifications is swallowed, and the logout steps already
            // done above are kept.
            try {
                (requireActivity().applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancelAll()
            } catch (e: Exception) {
            }
        })

        // The currency goes after the amount for right-to-left languages and before it otherwise.
        // A wallet of 20 in currency "KWD" gives "20 KWD" or "KWD 20", which is then wrapped as
        // the wallet label followed by "(KWD 20)". A missing wallet counts as 0, and a missing
        // currency is joined as the text null.
        homeViewModel.userEvent.observe(this, Observer { user ->

            preferences.user = user
            var walletItem: String? = null

            if (LanguageManager.getCurrentLang().rtl) {
                val walletNumber: Number =
                    Preferences.instance?.user?.wallet
                        ?: 0
                walletItem = walletNumber.toString() + " " + Preferences.instance?.country?.currency
            } else {
                val walletNumber: Number =
                    Preferences.instance?.user?.wallet
                        ?: 0
                walletItem = "" + Preferences.instance?.country?.currency + " " + walletNumber.toString()
            }
            walletItem = StringProvider.wallet + " (" + walletItem + ")"
            homeView.views.menuHolder
                .walletItemView
                ?.text = walletItem

        })

        // The country is matched case-insensitively on code2, so "kw" matches "KW". If the summary
        // lists the requested area, for example areaId "7" with areas [3, 7], the sheet opens
        // directly. Otherwise resolveArea is asked, with 0 when there is no areaId, and its answer
        // arrives through areasEvent. With no matching country, nothing is shown.
        homeViewModel.summeryEvent.observe(this, Observer { item: Summery? ->
            if (item == null) return@Observer


            // country matching the requested country code
            val country: Country? =
                AppUtils.countries?.firstOrNull { country: Country ->
                    country.code2.lowercase() ==
                            navArgs.countryCode?.lowercase()
                }

            if (item.areas.isNotEmpty()) {
                val requestedAreaCode = navArgs.areaId
                var area: AreasItem? = null
                if (requestedAreaCode != null) {
                    for (i in item.areas) {
                        if (i.id.toString() == requestedAreaCode) {
                            area = i
                            break
                        }
                    }
                }

                if (area != null) {
                    showSummeryBottomSheet(area, country, item)
                } else {
                    // requested area is not part of the summary
                    if (country != null) {
                        homeViewModel.resolveArea(
                            country, item, requestedAreaCode?.toInt() ?: 0
                        )
                    }
                }
            } else {
                if (country != null) {
                    homeViewModel.resolveArea(
                        country, item, navArgs.areaId?.toInt() ?: 0
                    )
                }
            }
        })


        // The triple holds the area, the country and the summary, in the order
        // showSummeryBottomSheet takes them.
        homeViewModel.areasEvent.observe(this, Observer { it ->
            showSummeryBottomSheet(it.first, it.second, it.third)
        })



        // The unseen-notification count is kept only for a logged-in user and is null otherwise.
        // The view is refreshed after the flags are set, so it draws with the new values.
        homeViewModel.syncEvent.observe(this, Observer { it ->


            AppUtils
                .cachedCount = if (preferences.isLogin) it.unSeenNotifications else null
            AppUtils.debugEnabled = it.appSetting.referral
            AppUtils.setDirty(it.user?.referralCode != null)
            AppUtils.activeOrderEnabled = it.appSetting.activeOrderEnabled
            homeView.views.refresh()
            homeView.refreshState()
        })

    }

    /**
     * The early return keeps the sheets from stacking when this is called again while one is open.
     */
    private fun showLocationConfirmDialog() {

        if (locationDialogShowing) return

        val locationView = ConfirmLocationDialogView(requireContext(),
            preferences.area?.name ?: StringProvider.emptyString
        )
        locationView.onCloseClicked = {
            locationDialog?.dismiss()
        }
        // Confirming performs a click on the toolbar's country image, which reuses whatever action
        // that view runs on a click, and then closes the sheet.
        locationView.onConfirmClicked = {
            homeView.views.toolbar.homeToolbar
                .countryImage.performClick()
            locationDialog?.dismiss()
        }

        locationDialogShowing = true
        locationDialog = BottomSheetFactory.showSheet(requireContext(), locationView)

        // Also fires for dismissals from close, confirm and onPause, so the flag is always
        // cleared.
        locationDialog?.setOnDismissListener { onLocationDialogDismissed(it) }
    }

    private fun onLocationDialogDismissed(it: DialogInterface?) {
        locationDialogShowing = false
    }

    /**
     * dialog is captured by the callbacks before it is assigned at the end. Closures read the
     * variable itself, so by the time a button is pressed they see the shown sheet.
     */
    private fun showSummeryBottomSheet(area: AreasItem, country: Country?, item: Summery) {
        var dialog: BottomSheetDialog? = null
        val changeCountryWarningBottomView = ProductView(
            requireContext(),
            {
                dialog?.dismiss()
            }, object : NoArgAction {
                override fun call() {

                }
            }
        )
        // The country name is added only when it is known: area "North" with country "X" gives
        // "North,X", and with no country just "North".
        var dialogMessage = StringProvider.productUnavailableInAreaAlert(area.name + (country?.let { "," + it.name } ?: ""))

        // Choosing yes stores the country (when known), the area and AREA_ID, and then navigates
        // with fullAction. Because AREA_ID now matches, a later link for the same area skips the
        // summary request in createContentView. Choosing no only closes the sheet.
        changeCountryWarningBottomView.bindProduct(item, navArgs.skuId, StringProvider.sharedProduct, dialogMessage, StringProvider.noButton, StringProvider.yesButton) { x: Boolean ->
            if (x) {
                if (country != null) preferences.country = country
                preferences.area = area
                preferences.setPrefsString(Preferences.AREA_ID, area.id.toString())
                AreaEventTracker.trackSelectCountryArea(Page.SHARE, null, "")
                findNavController().navigate(
                    R.id.navigationFragment,
                    NavigationFragmentArgs(
                        navArgs.fullAction, false
                    ).toBundle(),
                    requireContext().slideNavOptions(
                        true,
                        R.id.navigation
                    )
                        .build()
                )
                dialog?.dismiss()
            } else {
                dialog?.dismiss()
            }

        }

        dialog = BottomSheetFactory.showSheet(requireContext(), changeCountryWarningBottomView)
    }


    /**
     * Any failure while building or navigating is swallowed, so a bad tap does nothing.
     */
    override fun onSkuSelected(skuId: String, list: List<Product>) {
        try {
            // Calculate current index
            val index = list.indexOfFirst { it.defaultSkuId.toString() == skuId }.coerceAtLeast(0)

            val reelsArgs = HomeFragmentDirections.actionToReels(
                InitialReels(
                    products = list,
                    cursor = null,
                    from = InitialReels.From.HOME,
                    startFromPosition = index,
                    fromPage = Page.HOME_PAGE,
                    fromEntity = Page.HOME,
                    fromEntitySlug = homeViewModel.homePage.value?.entity?.slug,
                    fromSectionEntity = Page.SKU_VIDEO
                )
            )

            navigate(reelsArgs)
        } catch (e: Exception) {
        }
    }

    /**
     * Closes the confirm sheet when the fragment pauses, and its dismiss listener then resets the
     * flag.
     */
    override fun onPause() {
        super.onPause()

        if (locationDialogShowing)
            locationDialog?.dismiss()
    }

    /**
     * isNew is reset before loading so that it triggers only once. The home request in preferences
     * is consumed with newRequestHome(false). When both are set, two loads start. sync runs on
     * every resume.
     */
    override fun onResume() {
        if (pageLoaded) {
            setLoadingVisible(false)
            isRetryable = false
        }
        homeView.refreshState()
        homeView.views.refresh()
        if (homeView.isNew) {
            homeView.isNew = false
            homeViewModel.loadHomePage()
        }
        if (preferences.getHomeRequest()) {
            setLoadingVisible(true)
            loadingPending = false
            preferences.newRequestHome(false)
            homeViewModel.loadHomePage()
        }
        homeViewModel.sync()
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        homeView.updateDrawerWidth()


        // Reloads with the refresh spinner instead of the loading overlay, and also reloads the
        // active-order item.
        homeView.views.swipeRefreshLayout.setOnRefreshListener {
            // This only runs when the user swipes down
            setLoadingVisible(false)
            loadingPending = false
            homeViewModel.loadHomePage() // Fetch fresh data

            homeView.activeOrderItemView.reload()
        }

        val detailToolbar = homeView.views
            .toolbar.detailToolbar

        detailToolbar?.visibility = View.GONE


        // Bound to viewLifecycleOwner, so it stops when the view is destroyed. The work is posted
        // to homeView's queue, and on each counter change it syncs and, for a logged-in user,
        // reloads the user.
        NotificationCounter.counter.observe(viewLifecycleOwner, Observer {
            homeView.post {
                homeViewModel.sync()
                if (preferences.token.isNotEmpty()) {
                    homeViewModel.loadUser()
                }
            }

        })
        // Attached here and removed from the same child fragment manager when logout completes.
        homeView.activeOrderItemView.attachTo(getChildFragmentManager())

    }

}
