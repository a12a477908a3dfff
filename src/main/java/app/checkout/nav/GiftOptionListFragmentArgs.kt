/*
 * Rebuilds gift-option screen arguments from a Bundle. "address" is required and must be non-null,
 * while "isProblem" is optional and falls back to false.
 */
package app.checkout.nav

import android.os.Bundle
import androidx.navigation.NavArgs

data class GiftOptionListFragmentArgs(
  val address: String,
  val isProblem: Boolean) : NavArgs {

  companion object GiftOptionListFragmentArgsFactory {
    @JvmStatic
    fun fromBundle(bundle: Bundle): GiftOptionListFragmentArgs {
      // The class loader is set before any value is read, so stored values are resolved with this
      // class's loader.
      bundle.setClassLoader(GiftOptionListFragmentArgs::class.java.classLoader)
      val __address : String?
      if (bundle.containsKey("address")) {
        __address = bundle.getString("address")
        // A key that is present but holds null is rejected just like a missing key, each with its
        // own message.
        if (__address == null) {
          throw IllegalArgumentException("Argument \"address\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"address\" is missing and does not have an android:defaultValue")
      }
      val __isProblem : Boolean
      if (bundle.containsKey("isProblem")) {
        __isProblem = bundle.getBoolean("isProblem")
      } else {
        __isProblem = false
      }
      return GiftOptionListFragmentArgs(__address, __isProblem)
      }
    }
}
