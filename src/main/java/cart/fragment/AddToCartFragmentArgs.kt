/*
 * Carries the add-to-cart screen's three navigation arguments and converts them to and from a
 * Bundle. toBundle writes page and fromEntity as Parcelable or Serializable, depending on which
 * interface Page implements, and fromBundle reads them back under the same keys. The two methods
 * must stay in step on key names and types. All three keys are required on the way in, but only
 * page must also be non-null.
 */
package cart.fragment

import android.os.Bundle
import android.os.Parcelable

import com.lanrevan.dabdoob.core.event.Page

import androidx.navigation.NavArgs

import java.io.Serializable

data class AddToCartFragmentArgs(
    val page: Page,
    val fromEntity: Page?,
    val fromEntitySlug: String?
) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        // The branch is chosen from the Page class, not the instance, so every call takes the same
        // path. An enum Page takes the Serializable branch, because Java enums are Serializable.
        if (Parcelable::class.java.isAssignableFrom(Page::class.java)) {
            result.putParcelable("page", this.page as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Page::class.java)) {
            result.putSerializable("page", this.page as Serializable)
        } else {
            throw UnsupportedOperationException(Page::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }
        // fromEntity may be null, and the nullable cast still writes the key. fromBundle needs
        // that key, because it treats a missing key as an error.
        if (Parcelable::class.java.isAssignableFrom(Page::class.java)) {
            result.putParcelable("fromEntity", this.fromEntity as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(Page::class.java)) {
            result.putSerializable("fromEntity", this.fromEntity as Serializable?)
        } else {
            throw UnsupportedOperationException(Page::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }
        // A null slug is stored as a present key with a null value, so fromEntitySlug = null comes
        // back as null instead of failing the containsKey check.
        result.putString("fromEntitySlug", this.fromEntitySlug)
        return result
    }

    companion object {
        @JvmStatic
        @Suppress("DEPRECATION")
        fun fromBundle(bundle: Bundle): AddToCartFragmentArgs {
            // Points the bundle at this class's loader so that Parcelable or Serializable Page
            // values can be resolved when read.
            bundle.classLoader = AddToCartFragmentArgs::class.java.classLoader
            val __page : Page?
            if (bundle.containsKey("page")) {
                if (Parcelable::class.java.isAssignableFrom(Page::class.java) ||
                        Serializable::class.java.isAssignableFrom(Page::class.java)) {
                    __page = bundle.get("page") as Page?
                } else {
                    throw UnsupportedOperationException(Page::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
                // For page, a present key holding null is rejected. fromEntity below accepts null.
                if (__page == null) {
                    throw IllegalArgumentException("Argument \"page\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"page\" is missing and does not have an android:defaultValue")
            }
            val __fromEntity : Page?
            if (bundle.containsKey("fromEntity")) {
                if (Parcelable::class.java.isAssignableFrom(Page::class.java) ||
                        Serializable::class.java.isAssignableFrom(Page::class.java)) {
                    __fromEntity = bundle.get("fromEntity") as Page?
                } else {
                    throw UnsupportedOperationException(Page::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"fromEntity\" is missing and does not have an android:defaultValue")
            }
            val __fromEntitySlug : String?
            if (bundle.containsKey("fromEntitySlug")) {
                __fromEntitySlug = bundle.getString("fromEntitySlug")
            } else {
                throw IllegalArgumentException("Required argument \"fromEntitySlug\" is missing and does not have an android:defaultValue")
            }
            return AddToCartFragmentArgs(__page, __fromEntity, __fromEntitySlug)
        }
    }
}
