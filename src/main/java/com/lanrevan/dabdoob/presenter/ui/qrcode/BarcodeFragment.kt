/*
 * Shows a camera barcode scanner that decodes continuously once camera permission is granted. The
 * `isQr` navigation argument picks the accepted formats: QR only, or else EAN-13 and UPC-A. The
 * first accepted scan writes its text into the previous back stack entry's savedStateHandle under
 * resultKey and pops this screen. If permission is denied, the screen pops, either at once or
 * after a settings dialog is dismissed.
 */
package com.lanrevan.dabdoob.presenter.ui.qrcode

import android.Manifest
import android.view.View
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.common.LoadingViewModel
import app.locale.LocalizationManager
import barcode.BarcodeFragmentArgs
import barcode.BarcodeScannerView
import com.google.zxing.BarcodeFormat
import com.google.zxing.ResultPoint
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.lanrevan.dabdoob.core.base.BaseFragment
import com.lanrevan.dabdoob.core.provider.StringProvider
import com.lanrevan.dabdoob.presenter.ui.address.chooselocation.sub.OpenSettingDialog
import org.koin.android.ext.android.inject
import permission.PermissionState
import permission.isAllGranted
import permission.helpers.requestFragmentPermissions
import request.PermissionBuilder

class BarcodeFragment : BaseFragment(), BarcodeCallback {
    companion object {
        /**
         * The setter is private, so callers can only read this key when they fetch the scan text
         * from their savedStateHandle.
         */
        var resultKey = "BARCODE"
            private set
    }

    private val navArgsLazy by navArgs<BarcodeFragmentArgs>()
    private lateinit var barcodeView: BarcodeScannerView
    private var dialog: OpenSettingDialog? = null
    /**
     * Continuous decoding can report several results before the pop finishes. This flag lets only
     * the first one be stored and pop the screen, and onResume resets it.
     */
    private var resultHandled = false

    /**
     * The injected LocalizationManager is used only to build OpenSettingDialog.
     */
    val barcodeViewModel: LocalizationManager by inject()

    override fun createViewModel(): LoadingViewModel {
        return LoadingViewModel()
    }

    override fun createContentView(): View {
        setLoadingVisible(true)
        setRetryable(false)

        barcodeView = BarcodeScannerView(requireContext(), navArgsLazy.isQr)
        barcodeView.barcodeView.initializeFromIntent(requireActivity().intent)

        // Decoding is registered here, but the camera only starts when resume() runs after
        // permission is granted or in onResume.
        barcodeView.barcodeView.decodeContinuous(this)

        requestCameraPermission()

        return barcodeView
    }

    private fun requestCameraPermission() {
        val permissionRequest = requestFragmentPermissions(Manifest.permission.CAMERA)
            .build()
        val permissionListener = object : PermissionBuilder.Listener {
            override fun onResult(result: List<PermissionState>) {
                // Granted starts the camera. A denial where no rationale should be shown (usually
                // a permanent denial) offers the settings dialog. Any other denial just leaves the
                // screen.
                when {
                    result.isAllGranted() -> {
                        barcodeView.barcodeView.resume()
                    }
                    shouldShowRequestPermissionRationale(Manifest.permission.CAMERA).not() -> {
                        showOpenSettingDialog()
                    }
                    else -> {
                        findNavController().popBackStack()
                    }
                }

                // The listener removes itself after its first result, so a later request does not
                // run it again.
                permissionRequest.removeListener(this)
            }
        }

        permissionRequest.addListener(permissionListener)
        permissionRequest.request()
    }

    private fun showOpenSettingDialog() {
        // The dialog is built and shown at most once per fragment instance.
        if (dialog == null) {
            dialog = OpenSettingDialog(
                requireContext(),
                StringProvider.cameraAccessError,
                StringProvider.cameraAccessError,
                barcodeViewModel
            ).apply {
                // Any dismissal leaves the scanner, because the camera cannot run without
                // permission.
                setOnDismissListener {
                    this@BarcodeFragment.findNavController().popBackStack()
                }
            }
            dialog?.show()
        }
    }

    override fun barcodeResult(result: BarcodeResult?) {
        result?.let {
            when {
                // For example, in QR mode an EAN-13 result matches no branch and falls to the
                // empty else, so scanning continues silently.
                navArgsLazy.isQr && (it.barcodeFormat == BarcodeFormat.QR_CODE) -> {
                    handleScanResult(it)
                }
                navArgsLazy.isQr.not() && (it.barcodeFormat == BarcodeFormat.EAN_13 || it.barcodeFormat == BarcodeFormat.UPC_A) -> {
                    handleScanResult(it)
                }
                else -> {
                }
            }
        }
    }

    private fun handleScanResult(it: BarcodeResult) {
        if (resultHandled) return
        resultHandled = true
        // With no previous entry, the result is dropped but the screen still pops.
        findNavController().previousBackStackEntry?.savedStateHandle?.set(
            resultKey, it.text
        )
        findNavController().popBackStack()
    }

    override fun onPause() {
        super.onPause()
        barcodeView.barcodeView.pause()
    }

    override fun onResume() {
        super.onResume()
        // Allows a new scan after the user returns to this screen.
        resultHandled = false
        barcodeView.barcodeView.resume()
    }

    override fun possibleResultPoints(resultPoints: List<ResultPoint>) {
        super.possibleResultPoints(resultPoints)
    }
}
