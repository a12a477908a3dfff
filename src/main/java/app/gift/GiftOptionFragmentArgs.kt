/*
 * Holds the LocalCart passed to the gift option screen and rebuilds it from a Bundle.
 */
package app.gift

import android.os.Bundle
import android.os.Parcelable
import com.lanrevan.dabdoob.core.entity.LocalCart
import java.io.Serializable
import androidx.navigation.NavArgs

data class GiftOptionFragmentArgs(
    val localCart: LocalCart,
) : NavArgs {
    @Suppress(
        "UNCHECKED_CAST",
        "DEPRECATION"
    )
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): GiftOptionFragmentArgs {
            // Setting the class loader lets the bundle unmarshal LocalCart, which is an app class.
            bundle.classLoader = GiftOptionFragmentArgs::class.java.classLoader
            if (!bundle.containsKey("localCart")) {
                throw IllegalArgumentException("Required argument \"localCart\" is missing and does not have an android:defaultValue")
            }
            // LocalCart is read the same way whether it is Parcelable or Serializable; a type that
            // is neither throws UnsupportedOperationException.
            val localCart : LocalCart? = when {
                Parcelable::class.java.isAssignableFrom(LocalCart::class.java) -> bundle.get("localCart") as LocalCart?
                Serializable::class.java.isAssignableFrom(LocalCart::class.java) -> bundle.get("localCart") as LocalCart?
                else -> throw UnsupportedOperationException(LocalCart::class.java.name +
                        " must implement Parcelable or Serializable or must be an Enum.")
            }

            // A missing key and a stored null both end in IllegalArgumentException, so any
            // returned instance always holds a cart.
            if (localCart == null) {
                throw IllegalArgumentException("Argument \"localCart\" is marked as non-null but was passed a null value.")
            }
            return GiftOptionFragmentArgs(localCart)
        }
    }
}
