package com.lanrevan.dabdoob.presenter.ui.baseuiactivity.navigation

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import app.callback.NoArgAction
import app.common.LoadingViewModel
import app.navigation.NavigationDirections
import app.navigation.NavigationFragmentArgs
import app.navigation.NavigationHelper
import com.lanrevan.dabdoob.core.base.BaseFragment
import com.lanrevan.dabdoob.core.preferences.Preferences
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The router behind the splash, and the target of every restart and opened link: it syncs with
 * the shop, then sends a returning user home (with the link, if any) and a first run to location
 * detection, which leads on to onboarding.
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
            val introDone = Preferences.getInstance()?.getPrefsBoolean(Preferences.INTRO) == true
            NavigationHelper.findNavController(this).navigate(
                if (introDone) NavigationDirections.actionNavigationFragmentToHome(fullAction = args.data)
                else NavigationDirections.goToLocationDetection()
            )
        }
        navigationViewModel.getSync()
    }
}
