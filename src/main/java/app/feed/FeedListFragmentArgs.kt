/*
 * Rebuilds the feed list screen's arguments from a navigation Bundle. fromBundle reads five keys
 * in a fixed order and fails on the first one that is missing. featuredArgs must be present and
 * non-null. The four Page and slug values must be present as keys, but their values may be null.
 */
package app.feed

import android.os.Bundle
import android.os.Parcelable
import com.lanrevan.dabdoob.core.entity.FeedListFragmentArguments
import com.lanrevan.dabdoob.core.event.Page
import androidx.navigation.NavArgs

data class FeedListFragmentArgs(
    val featuredArgs: FeedListFragmentArguments,
    val fromPage: Page?,
    val fromEntity: Page?,
    val fromEntitySlug: String?,
    val fromEntitySection: Page?
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): FeedListFragmentArgs {
            // The bundle needs this class loader so it can rebuild app-defined Parcelable or
            // Serializable values when they are read.
            bundle.classLoader = FeedListFragmentArgs::class.java.classLoader
            val __featuredArgs : FeedListFragmentArguments?
            if (bundle.containsKey("featuredArgs")) {
                // Page-like values are read with a generic get and a cast, once the type is
                // confirmed to be Parcelable or Serializable; a value of some other type would
                // fail the cast with a ClassCastException.
                if (Parcelable::class.java.isAssignableFrom(FeedListFragmentArguments::class.java) ||
                                java.io.Serializable::class.java.isAssignableFrom(FeedListFragmentArguments::class.java)) {
                    __featuredArgs = bundle.get("featuredArgs") as FeedListFragmentArguments?
                } else {
                    throw UnsupportedOperationException(FeedListFragmentArguments::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                // A key that is present but holds null is rejected here only for featuredArgs,
                // because the constructor parameter is non-null.
                if (__featuredArgs == null) {
                    throw IllegalArgumentException("Argument \"featuredArgs\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"featuredArgs\" is missing and does not have an android:defaultValue")
            }
            val __fromPage : Page?
            if (bundle.containsKey("from_page")) {
                if (Parcelable::class.java.isAssignableFrom(Page::class.java) ||
                                java.io.Serializable::class.java.isAssignableFrom(Page::class.java)) {
                    __fromPage = bundle.get("from_page") as Page?
                } else {
                    throw UnsupportedOperationException(Page::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"from_page\" is missing and does not have an android:defaultValue")
            }
            val __fromEntity : Page?
            if (bundle.containsKey("from_entity")) {
                if (Parcelable::class.java.isAssignableFrom(Page::class.java) ||
                                java.io.Serializable::class.java.isAssignableFrom(Page::class.java)) {
                    __fromEntity = bundle.get("from_entity") as Page?
                } else {
                    throw UnsupportedOperationException(Page::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"from_entity\" is missing and does not have an android:defaultValue")
            }
            val __fromEntitySlug : String?
            if (bundle.containsKey("from_entity_slug")) {
                // getString returns null when the stored value is null, and that null is accepted.
                __fromEntitySlug = bundle.getString("from_entity_slug")
            } else {
                throw IllegalArgumentException("Required argument \"from_entity_slug\" is missing and does not have an android:defaultValue")
            }
            val __fromEntitySection : Page?
            if (bundle.containsKey("from_entity_section")) {
                if (Parcelable::class.java.isAssignableFrom(Page::class.java) ||
                                java.io.Serializable::class.java.isAssignableFrom(Page::class.java)) {
                    __fromEntitySection = bundle.get("from_entity_section") as Page?
                } else {
                    throw UnsupportedOperationException(Page::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"from_entity_section\" is missing and does not have an android:defaultValue")
            }
            // The arguments are passed in the constructor's own order, so the resulting data class
            // equals another built from the same five values.
            return FeedListFragmentArgs(__featuredArgs, __fromPage, __fromEntity, __fromEntitySlug,
                    __fromEntitySection)
        }
    }
}
