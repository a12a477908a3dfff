/*
 * Builds the navigation requests that leave the home screen. Each companion factory wraps its
 * parameters in a private data class. That class's actionId names a navigation graph action, and
 * its arguments getter packs the values into a new Bundle under fixed keys. Object values go in as
 * Parcelable when their declared class implements it, otherwise as Serializable. Only the search
 * action carries no arguments.
 */
package app.home

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.dabdoobapp.android.R
import com.lanrevan.dabdoob.core.entity.FeedListFragmentArguments
import com.lanrevan.dabdoob.core.entity.checkout.PaymentMethod
import com.lanrevan.dabdoob.core.event.Page
import com.lanrevan.dabdoob.presenter.ui.reels.model.InitialReels
import java.io.Serializable

/**
 * Holds no state and cannot be instantiated, so it is reached only through its companion
 * factories.
 */
internal class HomeFragmentDirections private constructor() {
    /**
     * Directions to the cart. The required page is never null, so its casts drop the nullable
     * marker, while fromEntity and the slug may end up as null entries.
     */
    private data class ActionHomeFramgentToCartFragment(
        val page: Page,
        val fromEntity: Page?,
        val fromEntitySlug: String?
    ) : NavDirections {
        override val actionId = R.id.action_homeFramgent_to_cartFragment

        /**
         * Computed on every read, so each access builds a fresh Bundle from the current field
         * values.
         */
        override val arguments: Bundle
            get() {
                val result = Bundle()
                // Parcelable is tested before Serializable, so a class implementing both is stored
                // with putParcelable. An enum reaches the Serializable branch because every Java
                // enum is Serializable. A class matching neither makes this getter throw
                // UnsupportedOperationException.
                if (Parcelable::class.java.isAssignableFrom(Page::class.java)) {
                    result.putParcelable("page", this.page as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(Page::class.java)) {
                    result.putSerializable("page", this.page as Serializable)
                } else {
                    throw UnsupportedOperationException(Page::class.java.name +
                        " must implement Parcelable or Serializable or must be an Enum.")
                }
                // The branch is chosen from the declared Page class, not the runtime value. A null
                // fromEntity still goes through putParcelable or putSerializable and is stored as
                // a null entry under its key.
                if (Parcelable::class.java.isAssignableFrom(Page::class.java)) {
                    result.putParcelable("fromEntity", this.fromEntity as Parcelable?)
                } else if (Serializable::class.java.isAssignableFrom(Page::class.java)) {
                    result.putSerializable("fromEntity", this.fromEntity as Serializable?)
                } else {
                    throw UnsupportedOperationException(Page::class.java.name +
                        " must implement Parcelable or Serializable or must be an Enum.")
                }
                // A null slug is stored as a null string entry rather than omitted.
                result.putString("fromEntitySlug", this.fromEntitySlug)
                return result
            }
    }

    /**
     * Directions to the brand list: a required title plus four optional origin values.
     */
    private data class ActionHomeToBrandList(
        val title: String,
        val fromPage: Page?,
        val fromPageSection: Page?,
        val fromEntity: Page?,
        val fromEntitySlug: String?
    ) : NavDirections {
        override val actionId = R.id.action_home_to_brand_list

        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putString("title", this.title)
                // With no else branch here, a Page type implementing neither interface leaves
                // fromPage out of the bundle instead of throwing. The same holds for the next two
                // Page entries.
                if (Parcelable::class.java.isAssignableFrom(Page::class.java)) {
                    result.putParcelable("fromPage", this.fromPage as Parcelable?)
                } else if (Serializable::class.java.isAssignableFrom(Page::class.java)) {
                    result.putSerializable("fromPage", this.fromPage as Serializable?)
                }
                if (Parcelable::class.java.isAssignableFrom(Page::class.java)) {
                    result.putParcelable("fromPageSection", this.fromPageSection as Parcelable?)
                } else if (Serializable::class.java.isAssignableFrom(Page::class.java)) {
                    result.putSerializable("fromPageSection", this.fromPageSection as Serializable?)
                }
                if (Parcelable::class.java.isAssignableFrom(Page::class.java)) {
                    result.putParcelable("fromEntity", this.fromEntity as Parcelable?)
                } else if (Serializable::class.java.isAssignableFrom(Page::class.java)) {
                    result.putSerializable("fromEntity", this.fromEntity as Serializable?)
                }
                result.putString("fromEntitySlug", this.fromEntitySlug)
                return result
            }
    }

    /**
     * Directions to the feed list. Its origin keys are snake_case (from_page, from_entity,
     * from_entity_slug, from_entity_section) while featuredArgs is camelCase, and the receiving
     * screen must read these exact strings.
     */
    private data class ActionHomeToFeedList(
        val featuredArgs: FeedListFragmentArguments,
        val fromPage: Page?,
        val fromEntity: Page?,
        val fromEntitySlug: String?,
        val fromEntitySection: Page?
    ) : NavDirections {
        override val actionId = R.id.action_home_to_feed_list

        override val arguments: Bundle
            get() {
                val result = Bundle()
                // featuredArgs is non-null, so its casts are non-nullable. If its class implements
                // neither interface, reading arguments throws.
                if (Parcelable::class.java.isAssignableFrom(FeedListFragmentArguments::class.java)) {
                    result.putParcelable("featuredArgs", this.featuredArgs as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(FeedListFragmentArguments::class.java)) {
                    result.putSerializable("featuredArgs", this.featuredArgs as Serializable)
                } else {
                    throw UnsupportedOperationException(FeedListFragmentArguments::class.java.name +
                        " must implement Parcelable or Serializable or must be an Enum.")
                }
                if (Parcelable::class.java.isAssignableFrom(Page::class.java)) {
                    result.putParcelable("from_page", this.fromPage as Parcelable?)
                } else if (Serializable::class.java.isAssignableFrom(Page::class.java)) {
                    result.putSerializable("from_page", this.fromPage as Serializable?)
                } else {
                    throw UnsupportedOperationException(Page::class.java.name +
                        " must implement Parcelable or Serializable or must be an Enum.")
                }
                if (Parcelable::class.java.isAssignableFrom(Page::class.java)) {
                    result.putParcelable("from_entity", this.fromEntity as Parcelable?)
                } else if (Serializable::class.java.isAssignableFrom(Page::class.java)) {
                    result.putSerializable("from_entity", this.fromEntity as Serializable?)
                } else {
                    throw UnsupportedOperationException(Page::class.java.name +
                        " must implement Parcelable or Serializable or must be an Enum.")
                }
                // The slug is written between the Page entries; only the keys matter to a Bundle,
                // not the order of insertion.
                result.putString("from_entity_slug", this.fromEntitySlug)
                if (Parcelable::class.java.isAssignableFrom(Page::class.java)) {
                    result.putParcelable("from_entity_section", this.fromEntitySection as Parcelable?)
                } else if (Serializable::class.java.isAssignableFrom(Page::class.java)) {
                    result.putSerializable("from_entity_section", this.fromEntitySection as Serializable?)
                } else {
                    throw UnsupportedOperationException(Page::class.java.name +
                        " must implement Parcelable or Serializable or must be an Enum.")
                }
                return result
            }
    }

    /**
     * Directions to order detail. isCheckout and both opened-from flags are always written, so the
     * destination sees false rather than a missing key when callers keep the defaults.
     */
    private data class ActionHomeToOrderDetail(
        val id: String?,
        val isCheckout: Boolean,
        val paymentMethod: PaymentMethod?,
        val areaId: String?,
        val hasOpenedFromActiveOrder: Boolean,
        val hasOpenedFromMyOrders: Boolean
    ) : NavDirections {
        override val actionId = R.id.action_home_to_order_detail

        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putString("id", this.id)
                result.putBoolean("isCheckout", this.isCheckout)
                // A null paymentMethod is written as a null entry. A PaymentMethod type
                // implementing neither interface leaves the key out without throwing.
                if (Parcelable::class.java.isAssignableFrom(PaymentMethod::class.java)) {
                    result.putParcelable("paymentMethod", this.paymentMethod as Parcelable?)
                } else if (Serializable::class.java.isAssignableFrom(PaymentMethod::class.java)) {
                    result.putSerializable("paymentMethod", this.paymentMethod as Serializable?)
                }
                result.putString("areaId", this.areaId)
                result.putBoolean("hasOpenedFromActiveOrder", this.hasOpenedFromActiveOrder)
                result.putBoolean("hasOpenedFromMyOrders", this.hasOpenedFromMyOrders)
                return result
            }
    }

    /**
     * Directions to reels carrying a single required InitialReels value.
     */
    private data class ActionHomeToReels(
        val initialReels: InitialReels
    ) : NavDirections {
        override val actionId = R.id.action_home_to_reels
        
        override val arguments: Bundle
            get() {
                val result = Bundle()
                // If InitialReels implements neither interface, reading arguments throws rather
                // than dropping the value.
                if (Parcelable::class.java.isAssignableFrom(InitialReels::class.java)) {
                    result.putParcelable("initialReels", this.initialReels as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(InitialReels::class.java)) {
                    result.putSerializable("initialReels", this.initialReels as Serializable)
                } else {
                    throw UnsupportedOperationException(InitialReels::class.java.name +
                        " must implement Parcelable or Serializable or must be an Enum.")
                }
                return result
            }
    }

    /**
     * Every factory returns the NavDirections interface, so callers never see the private classes.
     * Two calls with equal arguments give equal objects because the classes are data classes.
     */
    companion object {
        fun actionToCartFragment(
            page: Page,
            fromEntity: Page?,
            fromEntitySlug: String?
        ): NavDirections = ActionHomeFramgentToCartFragment(page, fromEntity, fromEntitySlug)

        /**
         * ActionOnlyNavDirections carries only the action id and an empty arguments bundle.
         */
        fun actionToSearchFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_homeFramgent_to_searchFragment)

        fun actionToBrandList(
            title: String,
            fromPage: Page?,
            fromPageSection: Page?,
            fromEntity: Page?,
            fromEntitySlug: String?
        ): NavDirections = ActionHomeToBrandList(title, fromPage, fromPageSection, fromEntity, fromEntitySlug)

        fun actionToFeedList(
            featuredArgs: FeedListFragmentArguments,
            fromPage: Page?,
            fromEntity: Page?,
            fromEntitySlug: String?,
            fromEntitySection: Page?
        ): NavDirections = ActionHomeToFeedList(featuredArgs, fromPage, fromEntity, fromEntitySlug, fromEntitySection)

        /**
         * Every parameter except id has a default. For example, actionToOrderDetail("42") yields
         * id "42", isCheckout false, paymentMethod and areaId null, and both opened-from flags
         * false.
         */
        fun actionToOrderDetail(
            id: String?,
            isCheckout: Boolean = false,
            paymentMethod: PaymentMethod? = null,
            areaId: String? = null,
            hasOpenedFromActiveOrder: Boolean = false,
            hasOpenedFromMyOrders: Boolean = false
        ): NavDirections = ActionHomeToOrderDetail(id, isCheckout, paymentMethod, areaId, hasOpenedFromActiveOrder, hasOpenedFromMyOrders)

        fun actionToReels(
            initialReels: InitialReels
        ): NavDirections = ActionHomeToReels(initialReels)
    }
}
