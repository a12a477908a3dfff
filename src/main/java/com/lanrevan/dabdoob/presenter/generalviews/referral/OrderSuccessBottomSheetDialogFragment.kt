/*
 * Shows a bottom sheet whose whole content is one lazily built SuccessPaymentBottomView. The three
 * callback setters pass their closures straight to that view's handlers. Once the view is created,
 * the fragment calls the view's attachFragment and then runs viewCreatedCallback.
 */
package com.lanrevan.dabdoob.presenter.generalviews.referral

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dabdoobapp.android.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lanrevan.dabdoob.presenter.ui.payment.SuccessPaymentBottomView

class OrderSuccessBottomSheetDialogFragment : BottomSheetDialogFragment() {

    /**
     * The view is built on first access and needs requireContext(). Reading rootView or setting
     * any forwarded callback before the fragment has a context therefore throws.
     */
    private val mainView by lazy {
        SuccessPaymentBottomView(requireContext(), childFragmentManager)
    }

    val rootView: View
        get() {
            return mainView
        }

    var closeCallback = {}
        set(value) {
            field = value
            mainView.txtTitle.closeCallback = field
        }

    var cartCallback = {}
        set(value) {
            field = value
            mainView.onCart = field
        }

    var downloadCallback = {}
        set(value) {
            field = value
            mainView.onDownload = field
        }

    /**
     * This callback is not passed to the view. It runs once in onViewCreated, so it must be set
     * before the sheet is shown.
     */
    var viewCreatedCallback = {}


    override fun getTheme(): Int = R.style.CustomBottomSheetDialog

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return mainView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mainView.attachFragment()
        viewCreatedCallback()
    }

}
