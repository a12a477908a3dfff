/*
 * Builds the navigation actions that leave the add-to-cart screen. Each factory in the companion
 * wraps its arguments in a private NavDirections class, which pairs a fixed R.id action with a
 * Bundle built fresh on every read of arguments. Callers see only the NavDirections interface, and
 * the keys written into each Bundle are what the destination must read. Default parameter values
 * let callers leave out the optional flags and strings.
 */
package cart.fragment

import android.os.Bundle
import android.os.Parcelable

import com.dabdoobapp.android.R
import com.lanrevan.dabdoob.core.entity.LocalCart
import com.lanrevan.dabdoob.core.event.Page

import androidx.navigation.NavDirections

import java.io.Serializable

class AddToCartFragmentDirections {
    companion object {
        /**
         * isGeust and page are required, and the three flags default to false when left out.
         */
        fun actionAddToCartToLogin(
            isGeust: Boolean,
            page: Page,
            goToGiftCard: Boolean = false,
            isOpenedFromNotificationCenter: Boolean = false,
            robinIsSad: Boolean = false
        ): NavDirections {
            return ActionAddToCartToLogin(isGeust, page, goToGiftCard, isOpenedFromNotificationCenter, robinIsSad)
        }

        fun actionGiftOptionToAddressList(isSelectAdress: Boolean, isProblem: Boolean): NavDirections {
            return ActionGiftOptionToAddressList(isSelectAdress, isProblem)
        }

        /**
         * Every parameter has a default, so actionToHome() with no arguments goes home with all
         * strings null and both flags false.
         */
        fun actionToHome(
            showDrawer: Boolean = false,
            countryCode: String? = null,
            areaId: String? = null,
            productSlug: String? = null,
            fullAction: String? = null,
            skuId: String? = null,
            shouldShowLocationConfirmationDialog: Boolean = false,
        ): NavDirections {
            return ActionToHome(showDrawer, countryCode, areaId, productSlug, fullAction, skuId, shouldShowLocationConfirmationDialog)
        }

        fun actionAddToCartToGiftOption(localCart: LocalCart): NavDirections {
            return ActionAddToCartToGiftOption(localCart)
        }
    }

    private data class ActionAddToCartToLogin(
        private val isGeust: Boolean,
        private val page: Page,
        private val goToGiftCard: Boolean,
        private val isOpenedFromNotificationCenter : Boolean,
        private val robinIsSad: Boolean
    ) : NavDirections {
        override val actionId: Int = R.id.action_addToCart_to_login

        @Suppress("CAST_NEVER_SUCCEEDS")
        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putBoolean("isGeust", this.isGeust)
                result.putBoolean("goToGiftCard", this.goToGiftCard)
                // Page is written as Parcelable or Serializable, according to which interface its
                // class implements. If it implements neither, reading arguments throws, so
                // navigation fails at that point and not when the action is created.
                if (Parcelable::class.java.isAssignableFrom(Page::class.java)) {
                    result.putParcelable("page", this.page as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(Page::class.java)) {
                    result.putSerializable("page", this.page as Serializable)
                } else {
                    throw UnsupportedOperationException(Page::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
                result.putBoolean("isOpenedFromNotificationCenter", this.isOpenedFromNotificationCenter)
                // The robinIsSad value is stored under the key testerIsSad, so the destination
                // must read that key.
                result.putBoolean("testerIsSad", this.robinIsSad)
                return result
            }
    }

    /**
     * These defaults mirror actionToHome, though in this file the factory passes every value
     * explicitly.
     */
    private data class ActionToHome(
        private val showDrawer: Boolean = false,
        private val countryCode: String? = null,
        private val areaId: String? = null,
        private val productSlug: String? = null,
        private val fullAction: String? = null,
        private val skuId: String? = null,
        private val shouldShowLocationConfirmationDialog: Boolean = false
    ) : NavDirections {
        override val actionId: Int = R.id.action_to_home

        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putBoolean("showDrawer", this.showDrawer)
                // putString stores null as a present key, so each string left out reaches the
                // destination as an explicit null.
                result.putString("countryCode", this.countryCode)
                result.putString("areaId", this.areaId)
                result.putString("productSlug", this.productSlug)
                result.putString("fullAction", this.fullAction)
                result.putString("skuId", this.skuId)
                result.putBoolean("shouldShowLocationConfirmationDialog", this.shouldShowLocationConfirmationDialog)
                return result
            }
    }

    private data class ActionAddToCartToGiftOption(private val localCart: LocalCart) : NavDirections {
        override val actionId: Int = R.id.action_addToCart_to_giftOption

        @Suppress("CAST_NEVER_SUCCEEDS")
        override val arguments: Bundle
            get() {
                val result = Bundle()
                // LocalCart goes through the same Parcelable-then-Serializable check as Page. An
                // unsupported type throws when arguments is read.
                if (Parcelable::class.java.isAssignableFrom(LocalCart::class.java)) {
                    result.putParcelable("localCart", this.localCart as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(LocalCart::class.java)) {
                    result.putSerializable("localCart", this.localCart as Serializable)
                } else {
                    throw UnsupportedOperationException(LocalCart::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
                return result
            }
    }

    /**
     * Both flags default to false here, but actionGiftOptionToAddressList requires them, so the
     * defaults apply only if this class is built without the factory.
     */
    private data class ActionGiftOptionToAddressList(private val isSelectAdress: Boolean = false, private val isProblem: Boolean = false) : NavDirections {
        override val actionId: Int = R.id.action_giftOption_to_address_list

        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putBoolean("isSelectAdress", this.isSelectAdress)
                result.putBoolean("isProblem", this.isProblem)
                return result
            }
    }
}
