/*
 * Rebuilds the brand list screen's arguments from a navigation Bundle, one required key and four
 * optional ones, and passes them to the data class constructor. The title must be present and
 * non-null. The three Page values and the slug fall back to null when their keys are absent.
 */
package app.nav.brand

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.lanrevan.dabdoob.core.event.Page
import java.io.Serializable

public data class BrandListFragmentArgs(
  public val title: String,
  public val fromPage: Page?,
  public val fromPageSection: Page?,
  public val fromEntity: Page?,
  public val fromEntitySlug: String?,
) : NavArgs {
  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): BrandListFragmentArgs {
      // Set before any read so that a Parcelable Page can be unmarshalled with the app's class
      // loader.
      bundle.setClassLoader(BrandListFragmentArgs::class.java.classLoader)
      val __title : String?
      if (bundle.containsKey("title")) {
        __title = bundle.getString("title")
        // A key that is present but holds null is rejected just like a missing key.
        if (__title == null) {
          throw IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"title\" is missing and does not have an android:defaultValue")
      }
      val __fromPage : Page?
      if (bundle.containsKey("fromPage")) {
        // The Parcelable or Serializable check runs only when the key is present, so a Bundle
        // without "fromPage" can never reach the UnsupportedOperationException.
        if (Parcelable::class.java.isAssignableFrom(Page::class.java) ||
            Serializable::class.java.isAssignableFrom(Page::class.java)) {
          __fromPage = bundle.get("fromPage") as Page?
        } else {
          throw UnsupportedOperationException(Page::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        __fromPage = null
      }
      val __fromPageSection : Page?
      if (bundle.containsKey("fromPageSection")) {
        if (Parcelable::class.java.isAssignableFrom(Page::class.java) ||
            Serializable::class.java.isAssignableFrom(Page::class.java)) {
          __fromPageSection = bundle.get("fromPageSection") as Page?
        } else {
          throw UnsupportedOperationException(Page::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        __fromPageSection = null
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
        __fromEntity = null
      }
      val __fromEntitySlug : String?
      if (bundle.containsKey("fromEntitySlug")) {
        __fromEntitySlug = bundle.getString("fromEntitySlug")
      } else {
        __fromEntitySlug = null
      }
      return BrandListFragmentArgs(__title, __fromPage, __fromPageSection, __fromEntity,
          __fromEntitySlug)
    }
  }
}
