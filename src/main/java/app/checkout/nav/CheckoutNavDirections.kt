/*
 * Builds navigation directions for the checkout flow. Each private data class pairs one fixed
 * action id with a Bundle that its `arguments` getter rebuilds from the stored fields on every
 * read. Because the classes are private, code outside this class can only get them through the
 * ActionFactory companion, which returns the plain NavDirections interface. Being data classes,
 * two directions with equal fields compare equal.
 */
package app.checkout.nav

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.dabdoobapp.android.R
import com.lanrevan.dabdoob.core.entity.LocalCart
import java.io.Serializable

class CheckoutNavDirections {
  private data class ActionToPayment(
    val address: String
  ) : NavDirections {
    override val actionId: Int = R.id.action_to_payment

    override val arguments: Bundle
      get() {
        // The key "address" must match the name the receiving destination reads its argument
        // under.
        val result = Bundle()
        result.putString("address", this.address)
        return result
      }
  }

  private data class ActionAddToCartToGiftOption(
    val localCart: LocalCart
  ) : NavDirections {
    override val actionId: Int = R.id.action_addToCart_to_giftOption

    /**
     * Each cast below is reached only after the matching isAssignableFrom check on LocalCart's
     * class has passed.
     */
    @Suppress("CAST_NEVER_SUCCEEDS")
    override val arguments: Bundle
      get() {
        val result = Bundle()
        // Parcelable is tested first, so a LocalCart implementing both interfaces is stored as a
        // parcelable. If it implements neither, reading `arguments` throws instead of returning a
        // bundle without the cart.
        if (Parcelable::class.java.isAssignableFrom(LocalCart::class.java)) {
          result.putParcelable("localCart", this.localCart as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(LocalCart::class.java)) {
          result.putSerializable("localCart", this.localCart as Serializable)
        } else {
          throw UnsupportedOperationException(LocalCart::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  /**
   * With every field defaulted, an instance built with no values carries both booleans as false
   * and all five strings as null.
   */
  private data class ActionToHome(
    val showDrawer: Boolean = false,
    val countryCode: String? = null,
    val areaId: String? = null,
    val productSlug: String? = null,
    val fullAction: String? = null,
    val skuId: String? = null,
    val shouldShowLocationConfirmationDialog: Boolean = false
  ) : NavDirections {
    override val actionId: Int = R.id.action_to_home

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putBoolean("showDrawer", this.showDrawer)
        // A null string is still put under its key, so the receiver sees the key present with a
        // null value rather than missing.
        result.putString("countryCode", this.countryCode)
        result.putString("areaId", this.areaId)
        result.putString("productSlug", this.productSlug)
        result.putString("fullAction", this.fullAction)
        result.putString("skuId", this.skuId)
        result.putBoolean("shouldShowLocationConfirmationDialog", this.shouldShowLocationConfirmationDialog)
        return result
      }
  }

  companion object ActionFactory {
    fun actionToPayment(address: String): NavDirections = ActionToPayment(address)

    fun actionAddToCartToGiftOption(localCart: LocalCart): NavDirections =
        ActionAddToCartToGiftOption(localCart)

    /**
     * The defaults mirror ActionToHome's, so named arguments can set any subset. For example,
     * actionToHome(showDrawer = true) leaves the other booleans false and all strings null.
     */
    fun actionToHome(
      showDrawer: Boolean = false,
      countryCode: String? = null,
      areaId: String? = null,
      productSlug: String? = null,
      fullAction: String? = null,
      skuId: String? = null,
      shouldShowLocationConfirmationDialog: Boolean = false
    ): NavDirections = ActionToHome(showDrawer, countryCode, areaId,
        productSlug, fullAction, skuId, shouldShowLocationConfirmationDialog)
  }
}
