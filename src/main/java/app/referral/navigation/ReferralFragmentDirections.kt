/*
 * Builds the navigation action from the referral screen to the login and register destination.
 * Callers get only the NavDirections interface, through the companion factory. Each read of
 * arguments builds a new Bundle holding four booleans and the page. The page is stored as
 * Parcelable or Serializable, depending on which interface the Page class implements. Equality and
 * hash code cover all five fields.
 */
package app.referral.navigation

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavDirections

import com.dabdoobapp.android.R
import com.lanrevan.dabdoob.core.event.Page

import java.io.Serializable

class ReferralFragmentDirections constructor() {
  public companion object {
    /**
     * Each call returns a new action, passing its arguments through in constructor order.
     */
    public fun toLoginRegisterFragment(
      isGeust: Boolean,
      page: Page,
      goToGiftCard: Boolean,
      isOpenedFromNotificationCenter: Boolean,
      sadeghIsSad: Boolean,
    ): NavDirections = ActionReferralToLoginRegisterFragment(isGeust, page, goToGiftCard,
        isOpenedFromNotificationCenter, sadeghIsSad)
  }

  private class ActionReferralToLoginRegisterFragment(
    public val isGeust: Boolean,
    public val page: Page,
    public val goToGiftCard: Boolean,
    public val isOpenedFromNotificationCenter: Boolean,
    public val sadeghIsSad: Boolean,
  ) : NavDirections {
    public override val actionId: Int = R.id.action_referral_to_loginRegisterFragment

    public override val arguments: Bundle
      public get() {
        val result = Bundle()
        result.putBoolean("isGeust", this.isGeust)
        result.putBoolean("goToGiftCard", this.goToGiftCard)
        // The check runs on the Page class rather than the instance. Parcelable is tested first,
        // so a Page implementing both interfaces is stored as Parcelable.
        if (Parcelable::class.java.isAssignableFrom(Page::class.java)) {
          result.putParcelable("page", this.page as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Page::class.java)) {
          result.putSerializable("page", this.page as Serializable)
        } else {
          // This is thrown on each read of arguments, not when the action is created.
          throw UnsupportedOperationException(Page::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        result.putBoolean("isOpenedFromNotificationCenter", this.isOpenedFromNotificationCenter)
        // The last flag is written under the key "testerIsSad", not under its property name, so
        // the destination must read that key.
        result.putBoolean("testerIsSad", this.sadeghIsSad)
        return result
      }

    public override fun equals(other: Any?): Boolean {
      if (this === other) return true
      // Comparing runtime classes rather than using an is check means only an exact class match
      // can be equal.
      if (other == null || other::class != this::class) return false

      other as ActionReferralToLoginRegisterFragment

      if (isGeust != other.isGeust) return false
      if (page != other.page) return false
      if (goToGiftCard != other.goToGiftCard) return false
      if (isOpenedFromNotificationCenter != other.isOpenedFromNotificationCenter) return false
      if (sadeghIsSad != other.sadeghIsSad) return false

      return true
    }

    public override fun hashCode(): Int {
      // Booleans contribute 1 or 0. For example, with isGeust true, a page hash of 0 and the other
      // flags false, the result goes 1, 31, 961, 29791, 923521.
      var result = if (isGeust) 1 else 0
      result = 31 * result + page.hashCode()
      result = 31 * result + (if (goToGiftCard) 1 else 0)
      result = 31 * result + (if (isOpenedFromNotificationCenter) 1 else 0)
      result = 31 * result + (if (sadeghIsSad) 1 else 0)
      return result
    }

    /**
     * Labels the last flag testerIsSad, matching its bundle key.
     */
    public override fun toString(): String =
        "ActionReferralToLoginRegisterFragment(isGeust=$isGeust, page=$page, goToGiftCard=$goToGiftCard, " +
        "isOpenedFromNotificationCenter=$isOpenedFromNotificationCenter, testerIsSad=$sadeghIsSad)"
  }
}
