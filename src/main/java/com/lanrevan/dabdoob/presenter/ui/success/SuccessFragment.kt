/*
 * Builds the order-success screen and lets the user save it as an image. Building the content view
 * runs any pending action on the phone manager, clears the ready flag, shows loading and disables
 * retry before creating the view. A tap on the toolbar download icon requests the external storage
 * permissions, and the listener then captures the main layout and saves it to the gallery. Save
 * failures appear as an error snackbar.
 */
package com.lanrevan.dabdoob.presenter.ui.success

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.util.Log
import android.view.View
import androidx.navigation.fragment.navArgs
import com.lanrevan.dabdoob.core.base.BaseFragment
import app.common.AppUtils
import app.common.LoadingViewModel
import phone.session.ActivePhoneManager
import org.koin.android.ext.android.get
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.order.success.SuccessFragmentArgs
import app.order.success.SuccessScreen
import app.order.success.SuccessView
import permission.PermissionState
import permission.isNoneGranted
import permission.helpers.requestFragmentPermissions
import request.PermissionBuilder

class SuccessFragment: BaseFragment(){

    private val viewModel: SuccessScreen by  viewModel()
    private lateinit var  successView: SuccessView
    private val navArgs: SuccessFragmentArgs  by navArgs()
    /**
     * Resolved from Koin on first use, which happens in createContentView.
     */
    private val tracker: ActivePhoneManager by lazy { get() }

    override fun createViewModel(): LoadingViewModel = viewModel
    override fun createContentView(): View {
        tracker.runPendingActionIfNeeded()
        AppUtils.ready = false
        setLoadingVisible(true)
        setRetryable(false)
        successView = SuccessView(requireContext())
        // The icon routes through onDownloadClick to askPermissions, so each tap builds a new
        // permission request.
        successView.toolBar.successToolbar.downloadIcon.setOnClickListener(::onDownloadClick)
        successView.showReferral(childFragmentManager)
        return successView
    }

    private fun onDownloadClick(view: View) {
        Log.d("====>", "click")
        askPermissions()
    }

    private fun askPermissions() {
        val request = requestFragmentPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE).build()
        request.addListener(object : PermissionBuilder.Listener {
            override fun onResult(results: List<PermissionState>) {
                // Proceeds unless the results report that none of the requested permissions was
                // granted.
                if (!results.isNoneGranted()) {
                        // When the capture returns null, nothing is saved and no message is shown.
                        successView.captureScreenshot(successView.mainLayout)?.let {
                        successView.saveToGallery(it){ message->
                            showErrorSnackbar(message)
                        }
                    }

                }
                // The listener detaches after its first result, so it handles only this one
                // request.
                request.removeListener(this)
            }
        })
        // The request is sent only after the listener is attached, so its result is not missed.
        request.request()
    }
}
