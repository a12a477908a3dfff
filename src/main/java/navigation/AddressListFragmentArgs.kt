package navigation

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * Arguments of the address list. chooseMode is stored under "isSelectAdress" and byPhone under
 * "isProblem", the keys the gift-option action writes; both fall back to false when absent.
 */
data class AddressListFragmentArgs(
  val chooseMode: Boolean = false,
  val byPhone: Boolean = false
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putBoolean("isSelectAdress", this.chooseMode)
    result.putBoolean("isProblem", this.byPhone)
    return result
  }

  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): AddressListFragmentArgs {
      bundle.setClassLoader(AddressListFragmentArgs::class.java.getClassLoader())
      val __chooseMode : Boolean =
        if (bundle.containsKey("isSelectAdress")) bundle.getBoolean("isSelectAdress") else false
      val __byPhone : Boolean =
        if (bundle.containsKey("isProblem")) bundle.getBoolean("isProblem") else false
      return AddressListFragmentArgs(__chooseMode, __byPhone)
    }
  }
}
