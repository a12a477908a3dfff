/*
 * Shows the referral screen for a signed-in user. It builds a ReferralView and asks the view model
 * to load sync data. The result goes into the view or its empty state, or closes the screen.
 */
package com.lanrevan.dabdoob.presenter.ui.referral

import android.view.View
import androidx.lifecycle.Observer
import com.lanrevan.dabdoob.core.event.Page
import com.lanrevan.dabdoob.presenter.generalviews.referral.ReferralChipViewModel
import com.lanrevan.dabdoob.presenter.ui.BaseAuthRequiredFragment
import app.referral.navigation.ReferralFragmentDirections
import androidx.navigation.fragment.findNavController
import org.koin.androidx.viewmodel.ext.android.viewModel
import androidx.navigation.NavDirections

class ReferralFragment : BaseAuthRequiredFragment() {
    private val viewModel by viewModel<ReferralChipViewModel>()

    lateinit var referralView: ReferralView

    private fun navigateUp() = findNavController().navigateUp()

    override fun createContentView(): View {
        referralView = ReferralView(requireContext())
        // If referral is turned off in the app settings, the screen closes. If it is on but the
        // user or the referral code is null, the empty state shows instead of the share content.
        viewModel.syncEvent.observe(viewLifecycleOwner, Observer { sync ->
            if (sync.appSetting.referral) {
                sync.user?.referralCode?.let {
                    referralView.set(sync)
                } ?: referralView.showEmptyState()
            } else navigateUp()
        })
        viewModel.errorEvent.observe(viewLifecycleOwner, Observer {
            findNavController().navigateUp()
        })
        viewModel.loadSync()
        // The empty state's button runs this, so it leaves the screen instead of reloading.
        referralView.retryAction = { navigateUp() }
        return referralView
    }

    override fun getAuthDestination(): NavDirections =
        ReferralFragmentDirections.toLoginRegisterFragment(false, Page.GIFT_CARD, false, true, true)

    override fun createViewModel(): ReferralChipViewModel = viewModel
}
