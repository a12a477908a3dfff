/*
 * Holds the navigation arguments for the barcode screen, which are a single flag, isQr.
 */
package barcode

import android.os.Bundle
import androidx.navigation.NavArgs

data class BarcodeFragmentArgs(
    val isQr: Boolean = true
) : NavArgs {
    companion object {
        @Suppress("CanBeVal")
        @JvmStatic
        fun fromBundle(bundle: Bundle): BarcodeFragmentArgs {
            bundle.classLoader = BarcodeFragmentArgs::class.java.classLoader
            val __isQr : Boolean
            // A missing key falls back to true, the same default as the constructor, so both ways
            // of creating the args agree.
            if (bundle.containsKey("isQr")) {
                __isQr = bundle.getBoolean("isQr")
            } else {
                __isQr = true
            }
            return BarcodeFragmentArgs(__isQr)
        }
    }
}
