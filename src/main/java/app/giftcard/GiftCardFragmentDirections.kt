/*
 * Builds the navigation actions that leave the gift card screens, each packing its arguments into
 * a Bundle under string keys for the destination. Callers use the companion's factory functions,
 * which return the private data classes only as NavDirections. The navigation controller then
 * reads actionId to pick the route and arguments to fill the destination's Bundle.
 */
package app.giftcard

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.dabdoobapp.android.R
import com.lanrevan.dabdoob.core.event.Page
import java.io.Serializable

class GiftCardFragmentDirections private constructor() {
    /**
     * Goes from the gift card list to a list screen again; both arguments have defaults, so a call
     * with no values sends isMyCard false and a null detail string.
     */
    private data class ActionGiftCardListToGiftCardList(
        val isMyCard: Boolean = false,
        val prouctDetail: String? = null,
    ) : NavDirections {
        override val actionId: Int = R.id.action_giftCardList_to_giftCardList
        /**
         * A new Bundle is built each time arguments is read, filled from the immutable properties.
         */
        override val arguments: Bundle
            @SuppressLint("Range")
            get() {
                val result : Bundle = Bundle()
                result.putBoolean("isMyCard",this.isMyCard)
                result.putString("prouctDetail",this.prouctDetail)
                return result
            }
    }

    /**
     * Opens the web page screen; all three strings may be null and are stored as they are, so the
     * destination must cope with missing values.
     */
    private data class ActionGiftCardToWebPage(
        val url: String?,
        val title: String?,
        val slug: String?,
    ) : NavDirections {
        override val actionId: Int = R.id.action_giftCard_to_webPage
        override val arguments: Bundle
            @SuppressLint("Range")
            get() {
                val result : Bundle = Bundle()
                result.putString("url",this.url)
                result.putString("title",this.title)
                result.putString("slug",this.slug)
                return result
            }
    }

    private data class ActionGiftCardToLoginRegisterFragment(
        val isGeust: Boolean,
        val page: Page,
        val goToGiftCard: Boolean,
        val isOpenedFromNotificationCenter: Boolean,
        val robinIsSad: Boolean,
    ) : NavDirections {
        override val actionId: Int = R.id.action_giftCard_to_loginRegisterFragment
        override val arguments: Bundle
            @SuppressLint("Range")
            get() {
                val result : Bundle = Bundle()
                result.putBoolean("isGeust",this.isGeust)
                result.putBoolean("goToGiftCard",this.goToGiftCard)
                // Page is stored under the key "page" by whichever interface its class implements,
                // checked at runtime with Parcelable tried first.
                if(Parcelable::class.java.isAssignableFrom(Page::class.java)) {
                    result.putParcelable("page", this.page as Parcelable)
                } else if(Serializable::class.java.isAssignableFrom(Page::class.java)) {
                    result.putSerializable("page", this.page as Serializable)
                } else {
                    // If Page implements neither interface, reading arguments throws, so
                    // navigation with this action fails then rather than when the action is built.
                    throw UnsupportedOperationException(Page::class.java.name +
                        " must implement Parcelable or Serializable or must be an Enum.")
                }
                result.putBoolean("isOpenedFromNotificationCenter",this.isOpenedFromNotificationCenter)
                result.putBoolean("testerIsSad",this.robinIsSad)
                return result
            }
    }

    /**
     * Public entry points; each returns the NavDirections interface, so callers never see the
     * concrete classes.
     */
    companion object {
        fun actionGiftCardListToGiftCardList(isMyCard: Boolean = false, prouctDetail: String? =
            null): NavDirections = ActionGiftCardListToGiftCardList(isMyCard, prouctDetail)

        fun actionGiftCardToWebPage(
            url: String?,
            title: String?,
            slug: String?,
        ): NavDirections = ActionGiftCardToWebPage(url, title, slug)

        @Suppress("INVISIBLE_SETTER")
        fun actionGiftCardToLoginRegisterFragment(
            isGeust: Boolean,
            page: Page,
            goToGiftCard: Boolean,
            isOpenedFromNotificationCenter: Boolean,
            robinIsSad: Boolean,
        ): NavDirections =
            ActionGiftCardToLoginRegisterFragment(isGeust, page, goToGiftCard,
                isOpenedFromNotificationCenter, robinIsSad)
    }
}
