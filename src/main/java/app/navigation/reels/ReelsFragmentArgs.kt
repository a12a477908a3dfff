/*
 * Rebuilds the arguments for the reels screen from a navigation Bundle, reading the single
 * required "initialReels" value; any missing or null value fails fast with an exception rather
 * than producing a partial object.
 */
package app.navigation.reels

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.lanrevan.dabdoob.presenter.ui.reels.model.InitialReels
import java.io.Serializable

data class ReelsFragmentArgs(
    val initialReels: InitialReels
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ReelsFragmentArgs {
            // The class loader must be set before reading so the Bundle can unpack custom
            // Parcelable or Serializable classes stored under the key.
            bundle.setClassLoader(ReelsFragmentArgs::class.java.classLoader)
            val __initialReels : InitialReels
            if (bundle.containsKey("initialReels")) {
                // The type check runs at runtime on the class itself, so it has the same result on
                // every call no matter what the Bundle holds.
                if (Parcelable::class.java.isAssignableFrom(InitialReels::class.java) ||
                        Serializable::class.java.isAssignableFrom(InitialReels::class.java)) {
                    // A key that is present but mapped to null is rejected, because the property
                    // is non-null.
                    __initialReels = bundle.get("initialReels") as InitialReels?
                            ?: throw IllegalArgumentException("Argument \"initialReels\" is marked as non-null but was passed a null value.")
                } else {
                    throw UnsupportedOperationException(InitialReels::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                // No default exists, so callers must always put "initialReels" into the Bundle.
                throw IllegalArgumentException("Required argument \"initialReels\" is missing and does not have an android:defaultValue")
            }
            return ReelsFragmentArgs(__initialReels)
        }
    }
}
