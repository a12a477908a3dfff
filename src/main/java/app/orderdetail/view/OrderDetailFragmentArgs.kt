/*
 * Holds the order-detail screen's navigation arguments and converts them to and from a Bundle
 * under fixed string keys. toBundle writes every field under its key. fromBundle reads the fields
 * back, requires only "id", and uses false or null for any other key that is absent. equals,
 * hashCode and toString all cover the six fields in constructor order.
 */
package app.orderdetail.view

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.lanrevan.dabdoob.core.entity.checkout.PaymentMethod
import java.io.Serializable

class OrderDetailFragmentArgs(
  val id: String?,
  val isCheckout: Boolean = false,
  val paymentMethod: PaymentMethod? = null,
  val areaId: String? = null,
  val hasOpenedFromActiveOrder: Boolean = false,
  val hasOpenedFromMyOrders: Boolean = false
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    // A null id is still stored under the key, and fromBundle checks only that the key is present,
    // so a null id passes the required-argument check.
    result.putString("id", this.id)
    result.putBoolean("isCheckout", this.isCheckout)
    // The storage form depends on what PaymentMethod implements. If it implements neither
    // interface, no "paymentMethod" entry is written, and fromBundle then reads the field as null.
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

  /**
   * paymentMethod equality rests on PaymentMethod's own equals.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is OrderDetailFragmentArgs) return false
    if (this.id != other.id) return false
    if (this.isCheckout != other.isCheckout) return false
    if (this.paymentMethod != other.paymentMethod) return false
    if (this.areaId != other.areaId) return false
    if (this.hasOpenedFromActiveOrder != other.hasOpenedFromActiveOrder) return false
    if (this.hasOpenedFromMyOrders != other.hasOpenedFromMyOrders) return false
    return true
  }

  // Booleans contribute 1 or 0 to the hash
  override fun hashCode(): Int {
    // Example: with every field null or false except isCheckout, the result goes 1, 31, 961,
    // 29791, 923521.
    var result = id?.hashCode() ?: 0
    result = 31 * result + (if (isCheckout) 1 else 0)
    result = 31 * result + (paymentMethod?.hashCode() ?: 0)
    result = 31 * result + (areaId?.hashCode() ?: 0)
    result = 31 * result + (if (hasOpenedFromActiveOrder) 1 else 0)
    result = 31 * result + (if (hasOpenedFromMyOrders) 1 else 0)
    return result
  }

  override fun toString(): String =
      "OrderDetailFragmentArgs(id=" + id + ", isCheckout=" + isCheckout + ", paymentMethod=" +
      paymentMethod + ", areaId=" + areaId + ", hasOpenedFromActiveOrder=" +
      hasOpenedFromActiveOrder + ", hasOpenedFromMyOrders=" + hasOpenedFromMyOrders + ")"

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): OrderDetailFragmentArgs {
      // Sets the class loader so that a parcelled PaymentMethod can be rebuilt with this app's
      // classes when bundle.get reads it.
      bundle.setClassLoader(OrderDetailFragmentArgs::class.java.classLoader)
      val __id : String?
      if (bundle.containsKey("id")) {
        __id = bundle.getString("id")
      } else {
        throw IllegalArgumentException("Required argument \"id\" is missing and does not have an android:defaultValue")
      }
      val __isCheckout : Boolean
      if (bundle.containsKey("isCheckout")) {
        __isCheckout = bundle.getBoolean("isCheckout")
      } else {
        __isCheckout = false
      }
      val __paymentMethod : PaymentMethod?
      if (bundle.containsKey("paymentMethod")) {
        // This test checks the declared type, not the stored value. If the key holds an object of
        // another type, the cast below throws ClassCastException.
        if (Parcelable::class.java.isAssignableFrom(PaymentMethod::class.java) ||
            Serializable::class.java.isAssignableFrom(PaymentMethod::class.java)) {
          __paymentMethod = bundle.get("paymentMethod") as PaymentMethod?
        } else {
          throw UnsupportedOperationException(PaymentMethod::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        __paymentMethod = null
      }
      val __areaId : String?
      if (bundle.containsKey("areaId")) {
        __areaId = bundle.getString("areaId")
      } else {
        __areaId = null
      }
      val __hasOpenedFromActiveOrder : Boolean
      if (bundle.containsKey("hasOpenedFromActiveOrder")) {
        __hasOpenedFromActiveOrder = bundle.getBoolean("hasOpenedFromActiveOrder")
      } else {
        __hasOpenedFromActiveOrder = false
      }
      val __hasOpenedFromMyOrders : Boolean
      if (bundle.containsKey("hasOpenedFromMyOrders")) {
        __hasOpenedFromMyOrders = bundle.getBoolean("hasOpenedFromMyOrders")
      } else {
        __hasOpenedFromMyOrders = false
      }
      return OrderDetailFragmentArgs(__id, __isCheckout, __paymentMethod, __areaId,
          __hasOpenedFromActiveOrder, __hasOpenedFromMyOrders)
    }
  }
}
