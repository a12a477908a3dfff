/*
 * Builds the navigation actions that leave a product-detail screen, each as a NavDirections value
 * that the Navigation library reads through its action id and argument Bundle. Callers must use
 * the Directions companion factories because the direction classes are private, and each factory
 * copies its parameters into an immutable data class. The Bundle is built only when arguments is
 * read. Page and InitialReels values are stored as Parcelable or Serializable depending on which
 * interface their class implements. The directions share no state.
 */
package app.paybutton.ui

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.dabdoobapp.android.R
import com.lanrevan.dabdoob.core.event.Page
import com.lanrevan.dabdoob.presenter.ui.reels.model.InitialReels
import java.io.Serializable

/**
 * The outer class holds no instance members; its only public surface is the companion object.
 */
class NavGraph {
    /**
     * Direction to the login action; as a data class, two directions with equal fields compare
     * equal.
     */
    private data class ActionDetailLogin(
        val isGeust: Boolean,
        val page: Page,
        val goToGiftCard: Boolean,
        val isOpenedFromNotificationCenter: Boolean,
        val userIsSad: Boolean,
    ) : NavDirections {
        /**
         * This id must match an action declared in the navigation resource, or navigating with
         * this direction fails.
         */
        override val actionId: Int = R.id.action_detail_login

        /**
         * The getter builds a new Bundle on every read, so editing one returned Bundle does not
         * change the next one.
         */
        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putBoolean("isGeust", this.isGeust)
                result.putBoolean("goToGiftCard", this.goToGiftCard)
                // The test looks at Page's class, not at the runtime value. Parcelable is checked
                // first, so a type implementing both is stored as Parcelable. Enums implement
                // Serializable, so an enum Page takes the second branch.
                if (Parcelable::class.java.isAssignableFrom(Page::class.java)) {
                    result.putParcelable("page", this.page as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(Page::class.java)) {
                    result.putSerializable("page", this.page as Serializable)
                } else {
                    // Thrown only when Page implements neither interface, and only when arguments
                    // is read, not when the direction is created.
                    throw UnsupportedOperationException("${Page::class.java.name} must implement Parcelable or Serializable or must be an Enum.")
                }
                result.putBoolean("isOpenedFromNotificationCenter", this.isOpenedFromNotificationCenter)
                // The userIsSad value is stored under the key "testerIsSad", so the receiving
                // screen must read that key.
                result.putBoolean("testerIsSad", this.userIsSad)
                return result
            }
    }

    /**
     * Every field has a default, so calling the factory with no arguments gives id "0", isBoy
     * true, empty title and null pages.
     */
    private data class ActionDetailToProductList(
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
        val hasOpenedWithDeepLink: Boolean = false,
    ) : NavDirections {
        override val actionId: Int = R.id.action_detail_to_productList

        override val arguments: Bundle
            get() {
                val result = Bundle()
                // putString accepts null, so a nullable id is stored as a null entry rather than
                // being left out.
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
                // There is no else branch here: if Page implemented neither interface, the page,
                // fromEntity and fromPageSecction keys would be left out without an exception. A
                // null page casts to null and is stored as a null entry.
                if (Parcelable::class.java.isAssignableFrom(Page::class.java)) {
                    result.putParcelable("page", this.page as Parcelable?)
                } else if (Serializable::class.java.isAssignableFrom(Page::class.java)) {
                    result.putSerializable("page", this.page as Serializable?)
                }
                result.putString("productId", this.productId)
                if (Parcelable::class.java.isAssignableFrom(Page::class.java)) {
                    result.putParcelable("fromEntity", this.fromEntity as Parcelable?)
                } else if (Serializable::class.java.isAssignableFrom(Page::class.java)) {
                    result.putSerializable("fromEntity", this.fromEntity as Serializable?)
                }
                result.putString("fromEntitySlug", this.fromEntitySlug)
                if (Parcelable::class.java.isAssignableFrom(Page::class.java)) {
                    result.putParcelable("fromPageSecction", this.fromPageSecction as Parcelable?)
                } else if (Serializable::class.java.isAssignableFrom(Page::class.java)) {
                    result.putSerializable("fromPageSecction", this.fromPageSecction as Serializable?)
                }
                result.putString("fromEntitySectionSlug", this.fromEntitySectionSlug)
                result.putBoolean("hasOpenedWithDeepLink", this.hasOpenedWithDeepLink)
                return result
            }
    }

    /**
     * The page argument is required, while fromEntity and fromEntitySlug are nullable but have no
     * defaults, so callers must pass them explicitly.
     */
    private data class ActionDetailToCart(
        val page: Page,
        val fromEntity: Page?,
        val fromEntitySlug: String?,
    ) : NavDirections {
        override val actionId: Int = R.id.action_detail_to_cart

        override val arguments: Bundle
            get() {
                val result = Bundle()
                if (Parcelable::class.java.isAssignableFrom(Page::class.java)) {
                    result.putParcelable("page", this.page as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(Page::class.java)) {
                    result.putSerializable("page", this.page as Serializable)
                } else {
                    throw UnsupportedOperationException("${Page::class.java.name} must implement Parcelable or Serializable or must be an Enum.")
                }
                // Because the choice depends on the class rather than the value, a null fromEntity
                // still passes the cast and is stored as a null entry.
                if (Parcelable::class.java.isAssignableFrom(Page::class.java)) {
                    result.putParcelable("fromEntity", this.fromEntity as Parcelable?)
                } else if (Serializable::class.java.isAssignableFrom(Page::class.java)) {
                    result.putSerializable("fromEntity", this.fromEntity as Serializable?)
                } else {
                    throw UnsupportedOperationException("${Page::class.java.name} must implement Parcelable or Serializable or must be an Enum.")
                }
                result.putString("fromEntitySlug", this.fromEntitySlug)
                return result
            }
    }

    /**
     * Carries a single InitialReels value to the reels destination.
     */
    private data class ActionProductDetailToReels(
        val initialReels: InitialReels,
    ) : NavDirections {
        override val actionId: Int = R.id.action_product_detail_to_reels

        override val arguments: Bundle
            get() {
                val result = Bundle()
                // The same rule applies here: Parcelable is preferred, Serializable is the
                // fallback, and the throw happens when arguments is read.
                if (Parcelable::class.java.isAssignableFrom(InitialReels::class.java)) {
                    result.putParcelable("initialReels", this.initialReels as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(InitialReels::class.java)) {
                    result.putSerializable("initialReels", this.initialReels as Serializable)
                } else {
                    throw UnsupportedOperationException("${InitialReels::class.java.name} must implement Parcelable or Serializable or must be an Enum.")
                }
                return result
            }
    }

    /**
     * Both strings default to empty in the class, but the factory below gives no defaults, so
     * callers always supply both.
     */
    private data class ActionDetailGallery(
        val productName: String = "",
        val imagesGallery: String = "",
    ) : NavDirections {
        override val actionId: Int = R.id.action_detail_gallery

        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putString("productName", this.productName)
                result.putString("imagesGallery", this.imagesGallery)
                return result
            }
    }

    /**
     * Kotlin callers reach these factories as NavGraph.actionDetailLogin(...). Each factory
     * returns the NavDirections interface, which hides the private concrete type.
     */
    public companion object Directions {
        /**
         * isGeust and page are required, and the three flags default to false. For example,
         * actionDetailLogin(true, page) yields isGeust true and goToGiftCard,
         * isOpenedFromNotificationCenter and testerIsSad all false.
         */
        public fun actionDetailLogin(
            isGeust: Boolean,
            page: Page,
            goToGiftCard: Boolean = false,
            isOpenedFromNotificationCenter: Boolean = false,
            userIsSad: Boolean = false,
        ): NavDirections = ActionDetailLogin(isGeust, page, goToGiftCard,
            isOpenedFromNotificationCenter, userIsSad)

        /**
         * The parameter order matches the constructor, so a positional call fills fields in this
         * order. Named arguments let callers override only a few of the defaults.
         */
        public fun actionDetailToProductList(
            id: String? = "0",
            secenderyId: String? = "0",
            secenderyName: String? = "",
            type: String? = "0",
            secendryType: String? = "0",
            title: String? = "",
            isGender: Boolean = false,
            isBoy: Boolean = true,
            searchText: String = "",
            isBanner: Boolean = false,
            isWidget: Boolean = false,
            page: Page? = null,
            productId: String? = null,
            fromEntity: Page? = null,
            fromEntitySlug: String? = null,
            fromPageSecction: Page? = null,
            fromEntitySectionSlug: String? = null,
            hasOpenedWithDeepLink: Boolean = false,
        ): NavDirections = ActionDetailToProductList(id, secenderyId, secenderyName, type,
            secendryType, title, isGender, isBoy, searchText, isBanner, isWidget, page, productId,
            fromEntity, fromEntitySlug, fromPageSecction, fromEntitySectionSlug,
            hasOpenedWithDeepLink)

        /**
         * No defaults are given here, so the nullable arguments must still be passed, even when
         * they are null.
         */
        public fun actionDetailToCart(
            page: Page,
            fromEntity: Page?,
            fromEntitySlug: String?,
        ): NavDirections = ActionDetailToCart(page, fromEntity, fromEntitySlug)

        public fun actionProductDetailToReels(initialReels: InitialReels): NavDirections =
            ActionProductDetailToReels(initialReels)

        /**
         * The product name and gallery string pass through unchanged into the Bundle.
         */
        public fun actionDetailGallery(productName: String, imagesGallery: String): NavDirections =
            ActionDetailGallery(productName, imagesGallery)
    }
}
