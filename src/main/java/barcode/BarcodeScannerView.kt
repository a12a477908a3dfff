/*
 * Hosts a ZXing DecoratedBarcodeView set up to decode a single format: QR codes when isQr is true
 * and EAN-13 otherwise.
 */
package barcode

import android.annotation.SuppressLint
import android.content.Context
import android.widget.FrameLayout
import com.google.zxing.BarcodeFormat
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.journeyapps.barcodescanner.DefaultDecoderFactory
import com.journeyapps.barcodescanner.camera.CenterCropStrategy

@SuppressLint("ViewConstructor")
class BarcodeScannerView(context: Context, isQr: Boolean) : FrameLayout(context) {
    var barcodeView = DecoratedBarcodeView(context)

    init {
        val formats = if (isQr)
            listOf(BarcodeFormat.QR_CODE)
        else
            listOf(BarcodeFormat.EAN_13)
        // Because the decoder is limited to one format, codes of any other format in view are not
        // reported.
        barcodeView.barcodeView.decoderFactory = DefaultDecoderFactory(formats)
        // CenterCropStrategy fills the view with the camera preview and crops the overflow instead
        // of letterboxing it.
        barcodeView.barcodeView.previewScalingStrategy = CenterCropStrategy()
        barcodeView.setStatusText("")
        this.addView(barcodeView, ParamsProvider.Relative.fullSize())
    }

}
