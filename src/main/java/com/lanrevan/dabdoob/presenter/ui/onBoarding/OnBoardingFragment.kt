/*
 * Shows the onboarding view inside the base fragment, using a plain loading view model and a flag
 * taken from the navigation arguments.
 */
package com.lanrevan.dabdoob.presenter.ui.onBoarding

import android.view.View
import androidx.navigation.fragment.navArgs
import app.common.LoadingViewModel
import app.onboarding.OnBoardingFragmentArgs
import app.onboarding.OnBoardingView
import com.lanrevan.dabdoob.core.base.BaseFragment

class OnBoardingFragment : BaseFragment() {

    private val args: OnBoardingFragmentArgs by navArgs()
    override fun createViewModel(): LoadingViewModel {
        return LoadingViewModel()
    }

    /**
     * Both requireContext and the lazily read args need the fragment attached with its arguments
     * set.
     */
    override fun createContentView(): View {
        return OnBoardingView(
            requireContext(),
            args.shouldShowLocationConfirmationDialog
        )
    }
}
