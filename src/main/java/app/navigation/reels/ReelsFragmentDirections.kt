/*
 * Builds the navigation actions that leave the reels screen, one to product detail and one to the
 * basket, each as a private data class that turns its fields into a Bundle under fixed keys.
 * Callers only use the two companion factories, which take the same parameters and defaults as the
 * classes and return them typed as NavDirections. The navigation controller then reads actionId
 * and arguments, which the classes compute from their immutable fields with no shared state. Page
 * values go into the Bundle as Parcelable or Serializable, depending on which interface the Page
 * class implements at runtime.
 */
package app.navigation.reels

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.dabdoobapp.android.R
import com.lanrevan.dabdoob.core.event.Page
import java.io.Serializable

class ReelsFragmentDirections private constructor(
) {
    /**
     * All fields have defaults, so a call with no arguments still gives a full Bundle: id "1",
     * skuId "0", both flags false and every nullable key stored with a null value.
     */
    private data class ActionReelsToProductDetail(
        val id: String = "1",
        val skuId: String = "0",
        val page: Page? = null,
        val fromEntity: Page? = null,
        val fromEntitySlug: String? = null,
        val fromPageSection: Page? = null,
        val fromPageSectionEntity: Page? = null,
        val fromPageSectionSlug: String? = null,
        val searchText: String? = null,
        val collectionId: String? = null,
        val arrtId: String? = null,
        val catregoryId: String? = null,
        val brandId: String? = null,
        val tagId: String? = null,
        val country: String? = null,
        val areaId: String? = null,
        val fullAction: String? = null,
        val notifyAreaId: String? = null,
        val fromNotifyMe: Boolean = false,
        val withNotifyMe: Boolean = false
    ) : NavDirections {
        /**
         * Resource id of the navigation graph action that this direction triggers.
         */
        override val actionId: Int = R.id.action_reels_to_product_detail

        /**
         * A getter, so each read builds a new Bundle from the current field values.
         */
        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putString("id", this.id)
                result.putString("skuId", this.skuId)
                // Parcelable is checked before Serializable, so a Page that implements both is
                // stored as Parcelable. If it implements neither, this class raises nothing and
                // just leaves the "page" key out.
                if (Parcelable::class.java.isAssignableFrom(Page::class.java)) {
                    result.putParcelable("page", this.page as Parcelable?)
                } else if (Serializable::class.java.isAssignableFrom(Page::class.java)) {
                    result.putSerializable("page", this.page as Serializable?)
                }
                if (Parcelable::class.java.isAssignableFrom(Page::class.java)) {
                    result.putParcelable("fromEntity", this.fromEntity as Parcelable?)
                } else if (Serializable::class.java.isAssignableFrom(Page::class.java)) {
                    result.putSerializable("fromEntity", this.fromEntity as Serializable?)
                }
                // putString stores the key even when the value is null, so the reader sees the key
                // as present with a null value.
                result.putString("fromEntitySlug", this.fromEntitySlug)
                if (Parcelable::class.java.isAssignableFrom(Page::class.java)) {
                    result.putParcelable("fromPageSection", this.fromPageSection as Parcelable?)
                } else if (Serializable::class.java.isAssignableFrom(Page::class.java)) {
                    result.putSerializable("fromPageSection", this.fromPageSection as Serializable?)
                }
                if (Parcelable::class.java.isAssignableFrom(Page::class.java)) {
                    result.putParcelable("fromPageSectionEntity", this.fromPageSectionEntity as Parcelable?)
                } else if (Serializable::class.java.isAssignableFrom(Page::class.java)) {
                    result.putSerializable("fromPageSectionEntity", this.fromPageSectionEntity as Serializable?)
                }
                // The same Page check is repeated for each Page field, and in every case the
                // result depends only on the Page class, never on the field's value.
                result.putString("fromPageSectionSlug", this.fromPageSectionSlug)
                result.putString("searchText", this.searchText)
                result.putString("collectionId", this.collectionId)
                result.putString("arrtId", this.arrtId)
                result.putString("catregoryId", this.catregoryId)
                result.putString("brandId", this.brandId)
                result.putString("tagId", this.tagId)
                result.putString("country", this.country)
                result.putString("areaId", this.areaId)
                result.putString("fullAction", this.fullAction)
                result.putString("notifyAreaId", this.notifyAreaId)
                // Booleans are always written, so both notify flags are always present in the
                // Bundle.
                result.putBoolean("fromNotifyMe", this.fromNotifyMe)
                result.putBoolean("withNotifyMe", this.withNotifyMe)
                return result
            }
    }

    /**
     * Unlike product detail, page has no default and can't be null, so every basket navigation
     * must supply it.
     */
    private data class ActionReelsToBasket(
        val page: Page,
        val fromEntity: Page? = null,
        val fromEntitySlug: String? = null
    ) : NavDirections {
        /**
         * Resource id of the navigation graph action to the basket screen.
         */
        override val actionId: Int = R.id.action_reels_to_basket

        /**
         * The suppression covers the casts below, since Page is not known at compile time to be
         * Parcelable or Serializable.
         */
        @Suppress("CAST_NEVER_SUCCEEDS")
        override val arguments: Bundle
            get() {
                val result = Bundle()
                // Unlike product detail, a Page class that is neither Parcelable nor Serializable
                // throws here when arguments is read, not when the direction is built.
                if (Parcelable::class.java.isAssignableFrom(Page::class.java)) {
                    result.putParcelable("page", this.page as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(Page::class.java)) {
                    result.putSerializable("page", this.page as Serializable)
                } else {
                    throw UnsupportedOperationException(Page::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                // fromEntity may be null; the nullable cast then stores a null under its key.
                if (Parcelable::class.java.isAssignableFrom(Page::class.java)) {
                    result.putParcelable("fromEntity", this.fromEntity as Parcelable?)
                } else if (Serializable::class.java.isAssignableFrom(Page::class.java)) {
                    result.putSerializable("fromEntity", this.fromEntity as Serializable?)
                } else {
                    throw UnsupportedOperationException(Page::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                // The slug is stored even when null, the same as the Page keys.
                result.putString("fromEntitySlug", this.fromEntitySlug)
                return result
            }
    }

    companion object {
        /**
         * Factory for product detail that hides the private class, so callers see only
         * NavDirections. Example: actionReelsToProductDetail(id = "42") keeps skuId "0" and gives
         * a Bundle with id "42".
         */
        fun actionReelsToProductDetail(
            id: String = "1",
            skuId: String = "0",
            page: Page? = null,
            fromEntity: Page? = null,
            fromEntitySlug: String? = null,
            fromPageSection: Page? = null,
            fromPageSectionEntity: Page? = null,
            fromPageSectionSlug: String? = null,
            searchText: String? = null,
            collectionId: String? = null,
            arrtId: String? = null,
            catregoryId: String? = null,
            brandId: String? = null,
            tagId: String? = null,
            country: String? = null,
            areaId: String? = null,
            fullAction: String? = null,
            notifyAreaId: String? = null,
            fromNotifyMe: Boolean = false,
            withNotifyMe: Boolean = false
        ): NavDirections = ActionReelsToProductDetail(
            id = id,
            skuId = skuId,
            page = page,
            fromEntity = fromEntity,
            fromEntitySlug = fromEntitySlug,
            fromPageSection = fromPageSection,
            fromPageSectionEntity = fromPageSectionEntity,
            fromPageSectionSlug = fromPageSectionSlug,
            searchText = searchText,
            collectionId = collectionId,
            arrtId = arrtId,
            catregoryId = catregoryId,
            brandId = brandId,
            tagId = tagId,
            country = country,
            areaId = areaId,
            fullAction = fullAction,
            notifyAreaId = notifyAreaId,
            fromNotifyMe = fromNotifyMe,
            withNotifyMe = withNotifyMe
        )

        /**
         * Factory for basket navigation, and page is its only required argument.
         */
        fun actionReelsToBasket(
            page: Page,
            fromEntity: Page? = null,
            fromEntitySlug: String? = null
        ): NavDirections = ActionReelsToBasket(
            page = page,
            fromEntity = fromEntity,
            fromEntitySlug = fromEntitySlug
        )
    }
}
