/*
 * Builds navigation directions for one action. The companion factory wraps a boolean in a private
 * NavDirections whose action id is R.id.search_to_barcode and whose arguments carry that boolean
 * under the key "isQr". Equality, hash and text form depend only on that flag.
 */
package search

import android.os.Bundle
import com.dabdoobapp.android.R
import androidx.navigation.NavDirections

class SearchDirections {
    private class SearchToBarcodeAction(private val isQr: Boolean = true): NavDirections {

        override val actionId: Int
            get() = R.id.search_to_barcode

        override val arguments: Bundle
            get() {
            // A new Bundle is built on every read, so callers never share one argument bundle.
            val result = Bundle()
            result.putBoolean("isQr", this.isQr)
            return result
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other == null || javaClass != other.javaClass) return false

            other as SearchToBarcodeAction

            if (isQr != other.isQr) return false

            return true
        }

        override fun hashCode(): Int {
            // Yields 1 or 0, matching equals, which compares only isQr.
            return if (isQr) 1 else 0
        }

        override fun toString(): String {
            return "SearchToBarcode(isQr=$isQr)"
        }
    }

    companion object {
        fun searchToBarcode(isQr: Boolean): NavDirections {
            return SearchToBarcodeAction(isQr)
        }
    }
}
