/*
 * Carries the filter screen's one required argument through a Bundle. toBundle writes the JSON
 * under "data", and fromBundle reads it back or throws IllegalArgumentException.
 */
package selection

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * Arguments of the filter selection screen: the filter as JSON, under the key "data" that
 * FilterToSelectDirections writes.
 */
data class SelectFilterArgs(
    val filterJson: String
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("data", this.filterJson)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SelectFilterArgs {
            // Set before reading, so the bundle unparcels its values with this class's loader.
            bundle.classLoader = SelectFilterArgs::class.java.classLoader
            val __filterJson: String?
            if (bundle.containsKey("data")) {
                __filterJson = bundle.getString("data")
                // A key present but mapped to null is rejected just like a missing key, only with
                // its own message.
                if (__filterJson == null) {
                    throw IllegalArgumentException("Argument \"data\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"data\" is missing and does not have an android:defaultValue")
            }
            return SelectFilterArgs(__filterJson)
        }
    }
}
