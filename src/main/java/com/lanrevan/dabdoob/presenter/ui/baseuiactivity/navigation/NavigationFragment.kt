package com.lanrevan.dabdoob.presenter.ui.baseuiactivity.navigation

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import app.callback.NoArgAction
import app.common.AppUtils
import app.common.LoadingViewModel
import app.navigation.NavigationDirections
import app.navigation.NavigationFragmentArgs
import app.navigation.NavigationHelper
import com.lanrevan.dabdoob.core.base.BaseFragment
import com.lanrevan.dabdoob.core.preferences.Preferences
import com.lanrevan.dabdoob.core.util.actionhandler.ActionHandler
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The router behind the splash, and the target of every restart and opened link: it syncs with
 * the shop, then sends a returning user home (and on to the screen of the link it was opened
 * with, if any) and a first run to location detection, which leads on to onboarding.
 */
class NavigationFragment : BaseFragment() {

    private val navigationViewModel: NavigationViewModel by viewModel()

    override fun createViewModel(): LoadingViewModel = navigationViewModel

    override fun createContentView(): View = FrameLayout(requireContext())

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = NavigationFragmentArgs.fromBundle(requireArguments())
        isLoadingVisible = args.isShowLoading
        retryAction = NoArgAction { navigationViewModel.getSync() }
        navigationViewModel.syncEvent.observe(viewLifecycleOwner) {
            // Home builds its active-order tracker from this setting, so it is known before home opens.
            AppUtils.activeOrderEnabled = it.appSetting.activeOrderEnabled
            val introDone = Preferences.getInstance()?.getPrefsBoolean(Preferences.INTRO) == true
            NavigationHelper.findNavController(this).navigate(
                if (introDone) NavigationDirections.actionNavigationFragmentToHome(fullAction = args.data)
                else NavigationDirections.goToLocationDetection()
            )
            // An opened link leads on from home to the screen it names.
            if (introDone) args.data?.let { ActionHandler.handleAction(action = it, fragment = this) }
        }
        navigationViewModel.getSync()
    }
}
