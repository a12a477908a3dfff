/*
 * Builds the navigation actions that leave the feed list, one for the basket and one for reels.
 * Each action is a private data class that holds its arguments and packs them into a Bundle only
 * when the navigation library reads `arguments`. Callers reach them only through the companion
 * factory functions, which return the plain NavDirections type.
 */
package app.feed

import android.os.Bundle
import android.os.Parcelable
import com.dabdoobapp.android.R
import com.lanrevan.dabdoob.core.event.Page
import com.lanrevan.dabdoob.presenter.ui.reels.model.InitialReels
import java.io.Serializable
import androidx.navigation.NavDirections

/**
 * Holds the basket arguments; being a data class, two actions with equal arguments compare equal.
 */
private data class ActionFeedListToBasket(
    private val page: Page,
    private val fromEntity: Page?,
    private val fromEntitySlug: String?
) : NavDirections {
    override val actionId: Int = R.id.action_feed_list_to_basket

    @Suppress("CAST_NEVER_SUCCEEDS")
    override val arguments: Bundle
        get() {
            val result = Bundle()
            // Chooses the storage method by checking at runtime whether Page implements Parcelable
            // or Serializable; if it implements neither, the read throws instead of returning a
            // partial Bundle.
            if (Parcelable::class.java.isAssignableFrom(Page::class.java)) {
                result.putParcelable("page", this.page as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(Page::class.java)) {
                result.putSerializable("page", this.page as Serializable)
            } else {
                throw UnsupportedOperationException(Page::class.java.name +
                        " must implement Parcelable or Serializable or must be an Enum.")
            }
            // The same check runs again for fromEntity, which may be null; a null is stored under
            // its key rather than left out.
            if (Parcelable::class.java.isAssignableFrom(Page::class.java)) {
                result.putParcelable("fromEntity", this.fromEntity as Parcelable?)
            } else if (Serializable::class.java.isAssignableFrom(Page::class.java)) {
                result.putSerializable("fromEntity", this.fromEntity as Serializable?)
            } else {
                throw UnsupportedOperationException(Page::class.java.name +
                        " must implement Parcelable or Serializable or must be an Enum.")
            }
            // A null slug is stored under its key as well.
            result.putString("fromEntitySlug", this.fromEntitySlug)
            return result
        }
}

/**
 * Holds the single reels argument, which cannot be null.
 */
private data class ActionFeedListToReelsFragment(
    private val initialReels: InitialReels
) : NavDirections {
    override val actionId: Int = R.id.action_feed_list_to_reels_fragment

    @Suppress("CAST_NEVER_SUCCEEDS")
    override val arguments: Bundle
        get() {
            val result = Bundle()
            // Uses the same Parcelable-then-Serializable check as the basket action, with the same
            // exception when neither applies.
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
 * The private constructor leaves the companion functions as the only way to create these actions.
 */
class FeedListDirections private constructor() {
    companion object {
        fun actionFeedListToBasket(
            page: Page,
            fromEntity: Page?,
            fromEntitySlug: String?
        ): NavDirections = ActionFeedListToBasket(page, fromEntity, fromEntitySlug)

        fun actionFeedListToReelsFragment(
            initialReels: InitialReels
        ): NavDirections = ActionFeedListToReelsFragment(initialReels)
    }
}
