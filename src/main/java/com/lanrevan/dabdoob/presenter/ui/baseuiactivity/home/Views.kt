/*
 * Builds the home screen's views in code from the fragment's context, including the toolbar, app
 * bar, swipe-refresh list and a side-menu drawer. Picking a menu item closes the drawer, then
 * after a 400 ms delay onMenuAction maps the chosen UiState to a navigation destination. The
 * gift-card entry checks the stored token: without one it shows a login sheet, which is built once
 * and then reused. refresh replaces the menu view inside the drawer while keeping the same
 * delayed-action callback, and every action ends by refreshing the current menu item.
 */
package com.lanrevan.dabdoob.presenter.ui.baseuiactivity.home

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.callback.NoArgAction
import app.callback.SingleArgAction
import app.media.createNavOptions
import app.navigation2.LoginRegisterFragmentArgs
import app.sidemenu.SideMenuDrawer
import app.sidemenu.SideMenuView
import app.state.UiState
import app.ui.feedback.BottomSheetFactory
import app.ui.loginalert.LoginAlertView
import com.dabdoobapp.android.R
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lanrevan.dabdoob.core.event.Page
import com.lanrevan.dabdoob.core.preferences.Preferences
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.presenter.generalviews.toolbar.CustomToolbar
import com.lanrevan.dabdoob.presenter.ui.baseuiactivity.MainActivity
import db.LanguageManager

class Views(
    private val fragment: Fragment,
    private val logoutAct: NoArgAction
) {

    /**
     * Every view is created with requireContext at construction time, so Views must be built while
     * the fragment is attached.
     */
    val toolbar = CustomToolbar(fragment.requireContext())
    val coordinatorLayout: CoordinatorLayout = CoordinatorLayout(fragment.requireContext())
    val appBarLayout =
        AppBarLayout(fragment.requireContext()).apply {
            elevation = 0f
            // Together with zero elevation, a null outline provider removes the app bar's shadow.
            outlineProvider = null
            setBackgroundColor(Color.WHITE)
        }
    var swipeRefreshLayout = SwipeRefreshLayout(fragment.requireContext())
        private set
    val recyclerView = RecyclerView(fragment.requireContext())
    val menuContainer = LinearLayout(fragment.requireContext())
    val contentLayout = RelativeLayout(fragment.requireContext())
    /**
     * The callback closes the drawer first and runs the action 400 ms later on the calling
     * thread's looper; on a thread without a looper, myLooper is null and the action is skipped.
     */
    var menuHolder: SideMenuView = SideMenuView(fragment,
        object : SingleArgAction<UiState> {
            override fun accept(x: UiState) {
                closeDrawer()
                Looper.myLooper()
                    ?.let { Handler(it).postDelayed({ onMenuAction(x) }, 400) }
            }
        }
    )
        private set

    /**
     * Casting the context to MainActivity throws if the fragment is hosted elsewhere. The radius
     * is the image radius truncated to Int and then doubled, so 12.7 gives 24.
     */
    val drawer = SideMenuDrawer(
        activity = fragment.requireContext() as MainActivity,
        menu = menuHolder,
        mainView = menuContainer,
        radius = SizeProvider.selectImageRadius.toInt() * 2,
        sizeSideMainView = SizeProvider.drawerW,
        rtlSupport = LanguageManager.getCurrentLang().rtl
    ).apply {
        background = GradientDrawable(
            GradientDrawable.Orientation.TL_BR,
            intArrayOf(
                ColorProvider.gradientMenu1,
                ColorProvider.gradientMenu2
            )
        )
    }

    /**
     * Assigned only when the login sheet is first shown; the else branch below reuses it.
     */
    private lateinit var bottomSheetDialog: BottomSheetDialog
    private var selectPageSheet: LoginAlertView? = null


    fun navigate(id: Int, args: Bundle? = null) {
        NavHostFragment.findNavController(fragment).navigate(
            id,
            args,
            fragment.context?.createNavOptions(false, R.id.navigation)?.build()
        )
    }


    //region ---------------------------------------Menu---------------------------------------
    fun onMenuAction(type: UiState) {
        // UiState subtypes serve as menu item identifiers, and each one maps to a single
        // destination.
        when (type) {
            is UiState.Idle -> navigate(
                R.id.loginRegisterFragment,
                LoginRegisterFragmentArgs(isGuest = false, page = Page.MENU).toBundle()
            )
            is UiState.Success -> navigate(R.id.walletFragment)
            is UiState.Empty -> navigate(R.id.myOrdersFragment)
            is UiState.Loading -> navigate(R.id.addressListFragment)
            is UiState.Offline -> navigate(R.id.supportFragment)
            is UiState.Failure -> navigate(R.id.settingsFragment)
            is UiState.Retrying -> navigate(R.id.offersFragment)
            is UiState.Cancelled -> navigate(R.id.referralFragment)
            is UiState.Refreshing -> {
                // A null or empty token counts as not logged in.
                if (Preferences.getInstance()?.token.isNullOrEmpty()) {
                    if (selectPageSheet == null) {
                        selectPageSheet = LoginAlertView(fragment.requireContext(),
                            { bottomSheetDialog.dismiss() },
                            object : NoArgAction {
                                override fun call() {
                                    bottomSheetDialog.dismiss()
                                }
                            }).apply {
                            // The second callback dismisses the sheet and opens login as a guest,
                            // with flags that lead on to the gift card page.
                            setActions({
                                bottomSheetDialog.dismiss()
                            }, {
                                bottomSheetDialog.dismiss()
                                navigate(
                                    R.id.loginRegisterFragment,
                                    LoginRegisterFragmentArgs(
                                        isGuest = true,
                                        page = Page.GIFT_CARD, goToGiftCard = true
                                    ).toBundle()
                                )
                            })
                        }
                        selectPageSheet?.let {
                            bottomSheetDialog =
                                BottomSheetFactory.showSheet(
                                    fragment.requireContext(),
                                    it
                                )
                        }
                    } else {
                        bottomSheetDialog.show()
                    }
                } else {
                    navigate(R.id.giftCardListFragment)
                }
            }
            is UiState.Content -> logoutAct.call()
        }
        // This runs after every branch, including after navigation, because the action executes
        // only after the post delay.
        menuHolder.item.refresh()
    }

    /**
     * menuHolder has a private setter, so this is the only place the menu view is replaced. The
     * old view is removed from the drawer before the new one is added.
     */
    fun refresh() {
        drawer.removeMenu(menuHolder)
        menuHolder =
            SideMenuView(fragment, object : SingleArgAction<UiState> {
                override fun accept(x: UiState) {
                    closeDrawer()
                    Looper.myLooper()
                        ?.let { Handler(it).postDelayed({ onMenuAction(x) }, 400) }
                }
            })
        drawer.addMenu(menuHolder)
    }


    fun closeDrawer() {
        drawer.toggleMenu()
    }
//endregion
}
