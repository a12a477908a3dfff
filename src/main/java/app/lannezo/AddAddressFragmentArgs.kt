/*
 * Holds the arguments for AddAndEditAdressFragment and rebuilds them from a navigation Bundle.
 * fromBundle() insists on a non-null "mode", while "isEdit" and "fromCart" fall back to false when
 * their keys are absent. equals() and hashCode() both use all three values, so two instances built
 * from the same values are interchangeable as map keys or in comparisons.
 */
package app.lannezo

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.lanrevan.dabdoob.presenter.ui.addeditaddress.AddAndEditAdressFragment
import java.io.Serializable
import kotlin.jvm.JvmStatic

class AddAddressFragmentArgs(
    val mode: AddAndEditAdressFragment.Companion.Mode,
    private val isEdit: Boolean,
    private val fromCart: Boolean
) : NavArgs {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AddAddressFragmentArgs) return false
        if (mode != other.mode) return false
        if (isEdit != other.isEdit) return false
        return fromCart == other.fromCart
    }

    /**
     * Folds the fields with multiplier 31: a mode hashing to 7 with isEdit true and fromCart false
     * gives (7*31+1)*31+0 = 6758.
     */
    override fun hashCode(): Int {
        var result = mode.hashCode()
        result = 31 * result + (if (isEdit) 1 else 0)
        result = 31 * result + (if (fromCart) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "AddAndEditAdressFragmentArgs(mode=$mode, isEdit=$isEdit, fromCart=$fromCart)"
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): AddAddressFragmentArgs {
            // Setting the class loader first lets the Bundle unparcel a mode value whose class
            // belongs to the app rather than the framework.
            bundle.classLoader = AddAddressFragmentArgs::class.java.classLoader
            val isEdit: Boolean
            var mode: AddAndEditAdressFragment.Companion.Mode?
            if (bundle.containsKey("isEdit")) {
                isEdit = bundle.getBoolean("isEdit")
            } else {
                // A missing key is treated as false; a present key is read as stored.
                isEdit = false
            }

            if (!bundle.containsKey("mode")) {
                throw IllegalArgumentException("Required argument \"mode\" is missing and does not have an android:defaultValue")
            } else if (!Parcelable::class.java.isAssignableFrom(AddAndEditAdressFragment.Companion.Mode::class.java) && !Serializable::class.java.isAssignableFrom(
                    AddAndEditAdressFragment.Companion.Mode::class.java
                )
            ) {
                // Reached only when Mode implements neither Parcelable nor Serializable; the test
                // is on the class, so every bundle would fail the same way.
                throw UnsupportedOperationException(AddAndEditAdressFragment.Companion.Mode::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
            } else {
                // A stored value of some other type makes this cast throw ClassCastException
                // before the null check below is reached.
                mode = bundle["mode"] as AddAndEditAdressFragment.Companion.Mode?
                if (mode == null) {
                    throw IllegalArgumentException("Argument \"mode\" is marked as non-null but was passed a null value.")
                } else {
                    return AddAddressFragmentArgs(
                        mode, isEdit, if (bundle.containsKey("fromCart")) bundle.getBoolean(
                            "fromCart"
                        ) else false
                    )
                }
            }
        }
    }
}
