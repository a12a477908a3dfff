/*
 * Turns the product list screen's navigation arguments to and from a Bundle. fromBundle reads each
 * key and falls back to the constructor's default only when the key is absent. toBundle writes
 * every key back, so a round trip through both methods keeps the values, nulls included. The three
 * Page fields go in as Parcelable or Serializable, whichever Page implements. Both methods must
 * use the same key strings, spelling included.
 */
package product.list

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.lanrevan.dabdoob.core.event.Page
import java.io.Serializable

data class ProductListFragmentArgs(
    val id: String? = "0",
    val secenderyId: String? = "0",
    val secenderyName: String? = "",
    val type: String? = "0",
    val secendryType: String? = "0",
    val title: String? = "",
    val isGender: Boolean = false,
    val isBoy: Boolean = true,
    val searchText: String = "",
    val isBanner: Boolean = false,
    val isWidget: Boolean = false,
    val page: Page? = null,
    val productId: String? = null,
    val fromEntity: Page? = null,
    val fromEntitySlug: String? = null,
    val fromPageSecction: Page? = null,
    val fromEntitySectionSlug: String? = null,
    val hasOpenedWithDeepLink: Boolean = false
) : NavArgs {

    companion object {
        /**
         * Lets Java callers invoke this as a static method on the class.
         */
        @JvmStatic
        fun fromBundle(bundle: Bundle): ProductListFragmentArgs {
            // Sets the class loader before any read so that Page values stored as Parcelable or
            // Serializable can be rebuilt with this app's classes.
            bundle.classLoader = ProductListFragmentArgs::class.java.classLoader
            // Defaults apply only when the key is missing. A key that is present but mapped to
            // null gives null, not "0". For example, a bundle holding "id" with a null value
            // yields id = null.
            val id: String? = if (bundle.containsKey("id")) {
                bundle.getString("id")
            } else {
                "0"
            }
            val secenderyId: String? = if (bundle.containsKey("secenderyId")) {
                bundle.getString("secenderyId")
            } else {
                "0"
            }
            val secenderyName: String? = if (bundle.containsKey("secenderyName")) {
                bundle.getString("secenderyName")
            } else {
                ""
            }
            val type: String? = if (bundle.containsKey("type")) {
                bundle.getString("type")
            } else {
                "0"
            }
            val secendryType: String? = if (bundle.containsKey("secendryType")) {
                bundle.getString("secendryType")
            } else {
                "0"
            }
            val title: String? = if (bundle.containsKey("title")) {
                bundle.getString("title")
            } else {
                ""
            }
            // getBoolean returns false for a present key whose value is not a Boolean. The true
            // default below is used only when the key is absent.
            val isGender: Boolean = if (bundle.containsKey("isGender")) {
                bundle.getBoolean("isGender")
            } else {
                false
            }
            // isBoy is the only flag here that defaults to true, so a missing key and a stored
            // false give different results.
            val isBoy: Boolean = if (bundle.containsKey("isBoy")) {
                bundle.getBoolean("isBoy")
            } else {
                true
            }
            val searchText: String? = if (bundle.containsKey("searchText")) {
                bundle.getString("searchText")
            } else {
                ""
            }
            // searchText is non-null in the class, so a present key holding null fails here with
            // IllegalArgumentException and does not fall back to "".
            requireNotNull(searchText) { "Argument \"searchText\" is marked as non-null but was passed a null value." }
            val isBanner: Boolean = if (bundle.containsKey("isBanner")) {
                bundle.getBoolean("isBanner")
            } else {
                false
            }
            val isWidget: Boolean = if (bundle.containsKey("isWidget")) {
                bundle.getBoolean("isWidget")
            } else {
                false
            }
            // The same check-then-read pattern repeats for fromEntity and fromPageSecction. The
            // assignability test depends only on the Page class, so it gives the same branch on
            // every call.
            val page: Page?
            if (bundle.containsKey("page")) {
                if (Parcelable::class.java.isAssignableFrom(Page::class.java) ||
                    Serializable::class.java.isAssignableFrom(Page::class.java)
                ) {
                    // The cast accepts a null value, so a present key holding null gives null. A
                    // value of another type throws ClassCastException.
                    page = bundle.get("page") as Page?
                } else {
                    // Reached only when Page implements neither Parcelable nor Serializable. In
                    // that case any bundle carrying this key fails, even when its value is null.
                    throw UnsupportedOperationException(Page::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                page = null
            }
            // productId and the two slugs default to null, unlike the string fields above, whose
            // defaults are "0" or "".
            val productId: String? = if (bundle.containsKey("productId")) {
                bundle.getString("productId")
            } else {
                null
            }
            val fromEntity: Page?
            if (bundle.containsKey("fromEntity")) {
                if (Parcelable::class.java.isAssignableFrom(Page::class.java) ||
                    Serializable::class.java.isAssignableFrom(Page::class.java)
                ) {
                    fromEntity = bundle.get("fromEntity") as Page?
                } else {
                    throw UnsupportedOperationException(Page::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                fromEntity = null
            }
            val fromEntitySlug: String? = if (bundle.containsKey("fromEntitySlug")) {
                bundle.getString("fromEntitySlug")
            } else {
                null
            }
            val fromPageSecction: Page?
            if (bundle.containsKey("fromPageSecction")) {
                if (Parcelable::class.java.isAssignableFrom(Page::class.java) ||
                    Serializable::class.java.isAssignableFrom(Page::class.java)
                ) {
                    fromPageSecction = bundle.get("fromPageSecction") as Page?
                } else {
                    throw UnsupportedOperationException(Page::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                fromPageSecction = null
            }
            val fromEntitySectionSlug: String? = if (bundle.containsKey("fromEntitySectionSlug")) {
                bundle.getString("fromEntitySectionSlug")
            } else {
                null
            }
            val hasOpenedWithDeepLink: Boolean =
                if (bundle.containsKey("hasOpenedWithDeepLink")) {
                    bundle.getBoolean("hasOpenedWithDeepLink")
                } else {
                    false
                }
            // Arguments are passed by position, so this order must match the constructor's
            // parameter order exactly. Reordering fields would silently swap same-typed values.
            return ProductListFragmentArgs(id, secenderyId, secenderyName, type,
                    secendryType, title, isGender, isBoy, searchText, isBanner, isWidget,
                    page, productId, fromEntity, fromEntitySlug, fromPageSecction,
                    fromEntitySectionSlug, hasOpenedWithDeepLink)
        }
    }

    /**
     * Writes every field, including nulls, so fromBundle later finds each key present. A null
     * field therefore comes back as null, not as its default.
     */
    fun toBundle(): Bundle {
        val result = Bundle()
        // putString stores null values as they are. For example, id = null is written as a present
        // "id" key holding null.
        result.putString("id", this.id)
        result.putString("secenderyId", this.secenderyId)
        result.putString("secenderyName", this.secenderyName)
        result.putString("type", this.type)
        result.putString("secendryType", this.secendryType)
        result.putString("title", this.title)
        result.putBoolean("isGender", this.isGender)
        result.putBoolean("isBoy", this.isBoy)
        result.putString("searchText", this.searchText)
        result.putBoolean("isBanner", this.isBanner)
        result.putBoolean("isWidget", this.isWidget)
        // Parcelable is tested first, so a Page that implements both interfaces is stored as
        // Parcelable. If Page implements neither, this key is not written at all, and fromBundle
        // then reads the field as null.
        if (Parcelable::class.java.isAssignableFrom(Page::class.java)) {
            result.putParcelable("page", this.page as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(Page::class.java)) {
            result.putSerializable("page", this.page as Serializable?)
        }
        result.putString("productId", this.productId)
        // The same dispatch as for page, with the same outcome when Page implements neither
        // interface.
        if (Parcelable::class.java.isAssignableFrom(Page::class.java)) {
            result.putParcelable("fromEntity", this.fromEntity as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(Page::class.java)) {
            result.putSerializable("fromEntity", this.fromEntity as Serializable?)
        }
        result.putString("fromEntitySlug", this.fromEntitySlug)
        if (Parcelable::class.java.isAssignableFrom(Page::class.java)) {
            result.putParcelable("fromPageSecction", this.fromPageSecction as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(Page::class.java)) {
            result.putSerializable("fromPageSecction",
                    this.fromPageSecction as Serializable?)
        }
        result.putString("fromEntitySectionSlug", this.fromEntitySectionSlug)
        // The last key written. Every key in the fromBundle list has a matching write here, so
        // reading this bundle back never falls back to a default.
        result.putBoolean("hasOpenedWithDeepLink", this.hasOpenedWithDeepLink)
        return result
    }
}
