/*
 * Builds the settings screen by creating a SettingView whose callbacks forward password, name,
 * phone, country and area requests to SettingViewModel. The fragment then observes the view
 * model's LiveData to write results into Preferences and rebind the view. Most callbacks clear
 * isRetryable and isLoginRequired before the request. Choosing an area fetches its boundary,
 * stores the updated area and navigates to the main navigation destination. Deleting the account
 * wipes the local session and pops this screen.
 */
package com.lanrevan.dabdoob.presenter.ui.settings

import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import app.analytics.AnalyticsManager
import app.navigation.NavigationFragmentArgs
import app.callback.SingleArgAction
import app.callback.TwoArgAction
import com.dabdoobapp.android.R
import com.lanrevan.dabdoob.OneSignalHandler
import com.lanrevan.dabdoob.core.base.BaseActivity
import com.lanrevan.dabdoob.core.base.BaseFragment
import com.lanrevan.dabdoob.core.entity.AreasItem
import com.lanrevan.dabdoob.core.entity.BasketCart
import com.lanrevan.dabdoob.core.entity.Country
import com.lanrevan.dabdoob.core.entity.LocalCart
import com.lanrevan.dabdoob.core.preferences.CartManager
import com.lanrevan.dabdoob.core.preferences.Preferences
import com.lanrevan.dabdoob.presenter.ui.baseuiactivity.MainActivity
import app.common.AppUtils
import app.common.LoadingViewModel
import app.media.slideNavOptions
import navigation.RouteDirections
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import phone.session.ActivePhoneManager
import telemetry.UserContextReporter
import app.tracking.UserEventTracker

class SettingFragment : BaseFragment() {

    /**
     * The same instance is handed to BaseFragment through createViewModel, so the base class and
     * this fragment share one view model.
     */
    private val settingViewModel by viewModel<SettingViewModel>()
    override fun createViewModel(): LoadingViewModel {
        return settingViewModel
    }

    private val preferences: Preferences by inject()

    private val cartManager: CartManager by inject()

    private val dependencyHolder: ActivePhoneManager by inject()

    private lateinit var settingView: SettingView

    /**
     * This holds the stored area from the moment of selection, so the boundary observer can copy
     * name and parentName onto that same object before saving it back.
     */
    private var selectedArea: AreasItem? = null

    override fun createContentView(): View {
        // The constructor takes five callbacks in order: password change, name change, phone
        // change, country lookup and area selection.
        settingView = SettingView(requireContext(), object : TwoArgAction<String, String> {
            override fun accept(oldPass: String, newPass: String) {
                isRetryable = false
                isLoginRequired = false
                AppUtils.hideKeyboard(requireActivity() as BaseActivity)
                changePassword(newPass, oldPass)
            }
        }, { name ->
            isRetryable = false
            isLoginRequired = false
            settingViewModel.changeName(name)
            AppUtils.hideKeyboard(requireActivity() as BaseActivity)
        }, {
            isRetryable = false
            isLoginRequired = false
            AppUtils.hideKeyboard(requireActivity() as BaseActivity)
            settingViewModel.changePhone(it)
        }, object : SingleArgAction<SingleArgAction<List<Country>>> {
            // Observers already on countryItems are removed before a new one is added, so only the
            // newest caller gets the list; without this, every earlier caller would also receive
            // each later emission.
            override fun accept(caller: SingleArgAction<List<Country>>) {
                isRetryable = false
                isLoginRequired = false
                settingViewModel.getCountries()
                settingViewModel.countryItems.removeObservers(this@SettingFragment)
                settingViewModel.countryItems.observe(this@SettingFragment, Observer {
                    caller.accept(it)
                })
            }
        }, {
            // If no area is stored or it has no id, no boundary request is made and the boundary
            // observer never runs.
            selectedArea = Preferences.getInstance()?.area
            selectedArea?.id?.let { settingViewModel.getBoundary(it) }
        })

        settingView.onDeleteAccountClick = {
            settingViewModel.deleteAccount()
        }

        settingView.onNotificationCenterClick = {
            findNavController().navigate(RouteDirections.notificationCenter())
        }


        // This must come after settingView is assigned, because every observer writes into the
        // view.
        bindObservers()
        return settingView
    }

    fun changePassword(oldPass: String, newPAss: String) {
        isRetryable = false
        settingViewModel.changePassword(oldPass, newPAss)

        // Clearing earlier observers keeps repeated password changes from stacking handlers. Token
        // and user are saved before the view is rebound. Any message in meta is shown even when
        // data is present.
        settingViewModel.authResult.removeObservers(this)
        settingViewModel.authResult.observe(this, Observer { authResponse ->
            authResponse.data?.token?.let { Preferences.getInstance()?.token = it }
            authResponse.data?.user?.let { Preferences.getInstance()?.user = it.map() }
            authResponse.data?.user?.map()?.let {
                settingView.bindUser(it)
            }
            authResponse.meta.msg?.let {
                showErrorSnackbar(it)
            }
        })
    }

    fun bindObservers() {
        // The returned user is stored in Preferences and then bound to the view, and any message
        // in meta appears as a snackbar.
        settingViewModel.userResult.observe(this, Observer { result ->
            result.data?.let { Preferences.getInstance()?.user = it.map() }
            result.data?.let { settingView.bindUser(it.map()) }
            result.meta.msg?.let {
                showErrorSnackbar(it)
            }
        })

        // Stores the resolved area and restarts the main navigation
        settingViewModel.boundary.observe(this, Observer {
            // The boundary response supplies the display names for the chosen area. The language
            // sheet is dismissed and back press re-enabled before navigating.
            selectedArea?.name = it.name
            selectedArea?.parentName = it.parentName
            selectedArea?.let { it1 -> Preferences.getInstance()?.area = it1 }
            settingView.languageBottomSheetDialog.dismiss()
            (requireActivity() as MainActivity).setBackPressEnabled()
            findNavController().navigate(
                R.id.navigationFragment,
                NavigationFragmentArgs(null, false).toBundle(),
                requireContext().slideNavOptions(true, R.id.navigation).build()
            )
        })

        // Clears the local session once the account has been deleted
        settingViewModel.deleteAccountResult.observe(viewLifecycleOwner, Observer {
            // Cleanup only runs when data is present. The active phone, cached count, token, cart
            // and user are reset, and the returned accessToken becomes the public token before the
            // user context is reported again.
            it.data?.let { it1 ->
                    dependencyHolder.clearActivePhone()
                    UserEventTracker.trackAccountDeleted()
                    AppUtils.cachedCount = null
                    AppUtils.debugEnabled = false
                    preferences.token = ""
                    it1.accessToken?.let { it -> preferences.publicToken = it }
                    UserContextReporter.setUserContext(requireContext())
                    cartManager.updateCart(BasketCart(ArrayList<LocalCart>()))
                    preferences.user = null
                    OneSignalHandler.authExit()
                    AnalyticsManager.reset()
                    // Cancelling notifications is wrapped so an exception there cannot stop the
                    // back navigation that follows.
                    try {
                        val notificationManager = requireActivity().applicationContext
                            .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                        notificationManager.cancelAll()
                    } catch (_: Exception) {}
                    findNavController().popBackStack()
                    it.meta.msg?.let { msg -> showErrorSnackbar(msg) }
                }

        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // settingView survives view recreation. When the user is logged in but the view holds no
        // user, its items are rebuilt before the base class returns the content view.
        if (::settingView.isInitialized && preferences.isLogin && !settingView.hasUser()) {
            settingView.rebuildItems()
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onPause() {
        super.onPause()
        // The delete-account dialog is dismissed whenever the fragment pauses, so it is not left
        // showing.
        settingView.dismissDeleteAccountDialog()
    }

}
