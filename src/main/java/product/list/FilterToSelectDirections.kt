/*
 * Builds the navigation directions for the filter-to-select action, passing one string argument
 * under the key "data".
 */
package product.list

import android.os.Bundle
import androidx.navigation.NavDirections
import com.dabdoobapp.android.R

class FilterToSelectDirections private constructor() {
  companion object {
    fun actionFilterToSelect(data: String): NavDirections {
      return ActionFilterToSelect(data)
    }
  }

  private data class ActionFilterToSelect(
    private val data: String,
  ) : NavDirections {
    override val actionId: Int = R.id.action_filter_to_select

    /**
     * A new Bundle is built on every read, so no caller shares one.
     */
    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("data", this.data)
        return result
      }
  }
}
