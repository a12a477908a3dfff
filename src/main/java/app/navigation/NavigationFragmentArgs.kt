/*
 * Holds the navigation fragment's two arguments, an optional data string and a loading flag, and
 * converts them to and from a Bundle. toBundle and fromBundle use the same keys and the same
 * defaults.
 */
package app.navigation

import android.os.Bundle
import androidx.navigation.NavArgs

data class NavigationFragmentArgs(
  val data: String? = null,
  val isShowLoading: Boolean = true
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("data", this.data)
    result.putBoolean("isShowLoading", this.isShowLoading)
    return result
  }

  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): NavigationFragmentArgs {
      // Sets the Bundle's class loader to this class's loader before any values are read from it.
      bundle.setClassLoader(NavigationFragmentArgs::class.java.getClassLoader())
      val __data : String?
      if (bundle.containsKey("data")) {
        __data = bundle.getString("data")
      } else {
        __data = null
      }
      val __isShowLoading : Boolean
      // A missing key falls back to true, the constructor default, so an empty Bundle gives data
      // null and isShowLoading true.
      if (bundle.containsKey("isShowLoading")) {
        __isShowLoading = bundle.getBoolean("isShowLoading")
      } else {
        __isShowLoading = true
      }
      return NavigationFragmentArgs(__data, __isShowLoading)
    }
  }
}
