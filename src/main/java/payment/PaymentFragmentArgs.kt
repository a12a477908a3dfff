/*
 * Carries the payment screen's required address through a Bundle under the key "address". toBundle
 * writes the string as it is, and fromBundle reads it back into the non-null field.
 */
package payment

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * The address is the JSON of the chosen AddressFields; it is required.
 */
data class PaymentFragmentArgs(
  val address: String
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("address", this.address)
    return result
  }

  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): PaymentFragmentArgs {
      bundle.setClassLoader(PaymentFragmentArgs::class.java.getClassLoader())
      // A missing key and a key holding null both throw IllegalArgumentException. An empty string
      // is accepted.
      val __address : String?
      if (bundle.containsKey("address")) {
        __address = bundle.getString("address")
        if (__address == null) {
          throw IllegalArgumentException("Argument \"address\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"address\" is missing and does not have an android:defaultValue")
      }
      return PaymentFragmentArgs(__address)
    }
  }
}
