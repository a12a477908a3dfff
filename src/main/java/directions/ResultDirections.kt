package directions

import android.os.Bundle
import androidx.navigation.NavDirections
import com.dabdoobapp.android.R

/**
 * Screens opened for a result that comes back through the back stack entry's saved state.
 */
class ResultDirections {

    private data class ScanCode(
        val isQr: Boolean = true
    ) : NavDirections {
        override val actionId: Int = R.id.barcodeFragment

        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putBoolean("isQr", this.isQr)
                return result
            }
    }

    companion object {
        fun scanCode(isQr: Boolean = true): NavDirections = ScanCode(isQr)
    }
}
