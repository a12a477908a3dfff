/*
 * Shows a referral section only when AppUtils.debugEnabled is true, and otherwise hides it at
 * once. It watches a view model shared with the parent fragment. A sync that has both a referral
 * code and a referral response fills the section, while a sync missing either one hides it, and so
 * does an error event.
 */
package com.lanrevan.dabdoob.presenter.generalviews.referral

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.common.AppUtils
import com.lanrevan.dabdoob.core.entity.Sync
import org.koin.androidx.viewmodel.ext.android.getViewModel

class ReferralChipFragment : Fragment() {

    // Shared with the parent fragment
    private val viewModel: ReferralChipViewModel by lazy {
        // Taking the view model from the parent fragment gives this fragment the parent's
        // instance. The fragment must be a child fragment, or requireParentFragment() throws.
        requireParentFragment().getViewModel()
    }

    /**
     * This is assigned in onCreateView. Calling hideView before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mainView: ReferralSectionView

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mainView = ReferralSectionView(requireContext())
        return mainView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (AppUtils.debugEnabled) {
            viewModel.errorEvent.observe(viewLifecycleOwner, {
                hideView()
            })
            viewModel.syncEvent.observe(viewLifecycleOwner, { sync: Sync ->
                var show = true
                // Example: a sync whose user is null gives referralData null, so show turns false
                // and the view is hidden.
                val referralData = sync.user?.referralCode
                val response = sync.referralResponse
                if (referralData != null && response != null) {
                    mainView.setReferral(referralCode = referralData, referral = response)
                } else {
                    show = false
                }

                if (!show) {
                    hideView()
                }
            })

            // The observers are registered before the load starts, so the event posted by loadSync
            // reaches them.
            viewModel.loadSync()
        } else {
            hideView()
        }
    }

    fun hideView() {
        this.mainView.visibility = View.GONE
    }
}
