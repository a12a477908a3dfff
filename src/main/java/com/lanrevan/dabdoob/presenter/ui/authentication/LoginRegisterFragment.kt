/*
 * Shows the login, register and guest form and turns its results into a signed-in session and a
 * navigation step. createContentView registers the view-model observers, then builds an
 * AuthFormView whose callbacks pass form DTOs and Google or Facebook tokens to
 * AuthenticationViewModel. When the view model posts an Auth, the observers store the token and
 * user in Preferences, log in to OneSignal, track the event and pick a destination from the nav
 * args. The lateinit view is assigned only in createContentView, so the observers and the onPause
 * and onResume hooks that touch it rely on that call having run first.
 */
package com.lanrevan.dabdoob.presenter.ui.authentication

import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.callback.SingleArgAction
import app.common.AppUtils
import app.common.LoadingViewModel
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener
import phone.session.ActivePhoneManager
import app.navigation2.AppNavDirections
import app.navigation2.AuthFormView
import app.navigation2.LoginRegisterFragmentArgs
import app.tracking.UserEventTracker
import com.lanrevan.dabdoob.OneSignalHandler
import com.lanrevan.dabdoob.core.base.BaseActivity
import com.lanrevan.dabdoob.core.base.BaseFragment
import com.lanrevan.dabdoob.core.entity.Auth
import com.lanrevan.dabdoob.core.event.ActionType
import com.lanrevan.dabdoob.core.preferences.Preferences
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.social.FacebookLoginService
import com.lanrevan.dabdoob.network.model.base.Result
import com.lanrevan.dabdoob.network.model.dto.GuestDTO
import com.lanrevan.dabdoob.network.model.dto.LoginDTO
import com.lanrevan.dabdoob.network.model.dto.RegisterDTO
import com.lanrevan.dabdoob.network.model.dto.SocialLoginBody
import com.lanrevan.dabdoob.network.model.dto.shoppingCart.ForgotPassDto
import com.lanrevan.dabdoob.network.model.response.SuccessResponse
import com.lanrevan.dabdoob.presenter.ui.authentication.viewmodel.AuthenticationViewModel
import com.lanrevan.dabdoob.presenter.ui.baseuiactivity.MainActivity
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import telemetry.UserContextReporter

class LoginRegisterFragment : BaseFragment() {

    companion object {
        private const val ENSURE_LOGIN_KEY = "ensureLoginKey"
    }

    private val viewModel by viewModel<AuthenticationViewModel>()

    /**
     * Assigned in createContentView; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var view: AuthFormView

    /**
     * Set from the form's scroll callback and added to the fields' y when the keyboard opens: with
     * y = 400f and scrollOffset = 120, the scroll target is 520.
     */
    var scrollOffset = 0

    private val navArgs by navArgs<LoginRegisterFragmentArgs>()

    /**
     * Bound to this fragment in createContentView and released in onDestroy.
     */
    private val facebookLoginService = FacebookLoginService()

    private val service by inject<ActivePhoneManager>()

    /**
     * Stores the token and user before the pending phone action, the tracking call and navigation.
     */
    private fun authObserve() {
        viewModel.loginEventValue.observe(this, Observer<Auth?> {
            it ?: return@Observer    // a failed call posts no Auth; its error was shown already
            Preferences.instance?.setToken(it.token)
            Preferences.instance?.setUser(it.user)
            service.runPendingActionIfNeeded()
            OneSignalHandler.login()
            UserEventTracker.trackLoginOrRegister(
                ActionType.LOGIN,
                it.newUser.not(),
                false,
                page = navArgs.page,
                socialLogin = it.user?.socialLogin
            )
            // The first true flag wins: if popBackAfterLogin and goToGiftCard are both set, the
            // screen only pops. With no flag set, it goes home with the location dialog turned
            // off.
            if (navArgs.popBackAfterLogin){
                findNavController().popBackStack()
            } else if (navArgs.goToGiftCard) {
                findNavController().navigate(
                    AppNavDirections.actionLoginToGiftCard()
                )
            } else if (navArgs.isGuest || navArgs.isOpenedFromNotificationCenter){
                findNavController().popBackStack()
            } else {
                findNavController().navigate(
                    AppNavDirections.actionLoginToHome(
                        shouldShowLocationConfirmationDialog = false
                    )
                )
            }
            UserContextReporter.setUserContext(requireContext())
        })
    }

    /**
     * Each call builds a new action, and AuthFormView gets one of each. The cast assumes the host
     * activity is a BaseActivity.
     */
    private fun forgotPassCallback() = SingleArgAction<ForgotPassDto> {
        AppUtils.hideKeyboard(context as BaseActivity)
        viewModel.forgotPass(it)
    }

    private fun guestCallback() = SingleArgAction<GuestDTO> {
        viewModel.guest(it)
    }

    private fun loginCallback() = SingleArgAction<LoginDTO> {
        viewModel.login(it)
    }

    private fun registerCallback() = SingleArgAction<RegisterDTO> {
        viewModel.register(it)
    }

    /**
     * Unlike a login, this also stores the user id on its own key and sets GUEST_FIRST to true.
     */
    private fun guestObserve() {
        viewModel.guestEvent.observe(this, Observer<Auth?> {
            it ?: return@Observer
            Preferences.instance?.setToken(it.token)
            Preferences.instance?.setPrefsString(Preferences.USER_ID, it.user?.id)
            Preferences.instance?.setUser(it.user)
            Preferences.instance?.setPrefsBoolean(Preferences.GUEST_FIRST, true)
            OneSignalHandler.login()
            // With neither goToGiftCard nor isGuest set, nothing navigates and the form stays on
            // screen.
            if (navArgs.goToGiftCard) {
                findNavController().navigate(
                    AppNavDirections.actionLoginToGiftCard()
                )
            } else if (navArgs.isGuest)
                // The unbraced else-if covers only this pop; the user context and tracking below
                // run for every non-null Auth.
                findNavController().popBackStack()
            UserContextReporter.setUserContext(requireContext())
            UserEventTracker.trackLoginOrRegister(
                ActionType.CONTINUE_AS_GUEST,
                false,
                true,
                page = navArgs.page,
                socialLogin = it.user?.socialLogin
            )

        })
    }

    /**
     * Uses this fragment as the lifecycle owner and is called before the view is built.
     */
    private fun observeAll() {
        authObserve()
        guestObserve()
        successObserve()
    }

    private fun successObserve() {
        viewModel.forgotPassEvent.observe(this, Observer<Result<SuccessResponse>?> {
            it!!
            // Only an explicit success closes the bottom sheet and shows the reset dialog. Null
            // data or a false flag calls view.onButtonClick instead.
            if (it.data?.success == true) {
                view.outhViewHandler.loginView.bottomSheet?.dismiss()
                view.outhViewHandler.loginView.showResetDialog()
            } else
                view.onButtonClick()
        })
    }

    override fun createViewModel(): LoadingViewModel {
        return viewModel
    }

    override fun createContentView(): View {
        // Turns off retry and shows the loading state before the observers and the form are set
        // up.
        setRetryable(false)
        setLoadingVisible(true)
        observeAll()
        facebookLoginService.bindFragment(this)
        view = AuthFormView(
            requireContext(),
            facebookLoginService,
            navArgs.isGuest,
            this.registerCallback(),
            this.loginCallback(),
            this.guestCallback(),
            this.forgotPassCallback(),
            { scrollOffset = it.toInt() },
            { googleToken -> googleToken?.let { viewModel.googleLogin(SocialLoginBody(it)) } },
            { facebookToken -> facebookToken?.let { viewModel.facebookLogin(SocialLoginBody(it)) } }
        )
        setupKeyboardScroll()

        (context as MainActivity).window.statusBarColor =
            ColorProvider.loginStatusColor

        return view
    }

    fun setupKeyboardScroll() {
        registerKeyboardListener(object : KeyboardVisibilityEventListener {
            override fun onVisibilityChanged(isOpen: Boolean) {
                // Once the keyboard is open, scroll the input fields into view
                if (isOpen)
                    // Schedules on the current thread's looper; if that thread has none, no scroll
                    // happens. The 500 ms delay runs before the scroll.
                    Looper.myLooper()?.let { looper ->
                        Handler(looper).postDelayed({
                            view.outhViewHandler.nestedScroll.smoothScrollTo(
                                0,
                                ((view.outhViewHandler.editTextViewsLayout.y + scrollOffset).toInt())
                            )
                        }, 500)
                    }
            }
        })
    }

    override fun onDestroy() {
        // Releases the Facebook service before the base class tears down.
        facebookLoginService.release()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // The bear's outro plays on pause, and onResume refreshes the bear again.
        view.outhViewHandler.bearLayout.playOutro()
    }

    override fun onResume() {
        super.onResume()
        view.outhViewHandler.refreshBear()
    }


}
