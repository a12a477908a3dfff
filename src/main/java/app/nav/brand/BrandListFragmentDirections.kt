/*
 * Describes the navigation action from the brand list to the product list. Callers get it only as
 * a NavDirections from the companion factory, whose defaults match the private data class. The
 * navigation component reads actionId and the arguments Bundle of eighteen named values to open
 * the target.
 */
package app.nav.brand

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.dabdoobapp.android.R
import com.lanrevan.dabdoob.core.event.Page
import java.io.Serializable

public class BrandListFragmentDirections private constructor() {
  /**
   * As a data class, two actions built from the same values compare equal.
   */
  private data class ActionBrandListToProductList(
    public val id: String? = "0",
    public val secenderyId: String? = "0",
    public val secenderyName: String? = "",
    public val type: String? = "0",
    public val secendryType: String? = "0",
    public val title: String? = "",
    public val isGender: Boolean = false,
    public val isBoy: Boolean = true,
    public val searchText: String = "",
    public val isBanner: Boolean = false,
    public val isWidget: Boolean = false,
    public val page: Page? = null,
    public val productId: String? = null,
    public val fromEntity: Page? = null,
    public val fromEntitySlug: String? = null,
    public val fromPageSecction: Page? = null,
    public val fromEntitySectionSlug: String? = null,
    public val hasOpenedWithDeepLink: Boolean = false,
  ) : NavDirections {
    /**
     * Resource id of the action in the navigation graph; the destination is looked up from it.
     */
    override public val actionId: Int = R.id.action_brand_list_to_product_list

    /**
     * A new Bundle is built on every read, so editing a returned Bundle does not change this
     * object.
     */
    override public val arguments: Bundle
      get() {
        val result = Bundle()
        // Null strings are stored as null entries rather than skipped, so these keys always exist
        // for the receiver.
        result.putString("id", this.id)
        result.putString("secenderyId", this.secenderyId)
        result.putString("secenderyName", this.secenderyName)
        result.putString("type", this.type)
        result.putString("secendryType", this.secendryType)
        result.putString("title", this.title)
        result.putBoolean("isGender", this.isGender)
        result.putBoolean("isBoy", this.isBoy)
        result.putString("searchText", this.searchText)
        result.putBoolean("isBanner", this.isBanner)
        result.putBoolean("isWidget", this.isWidget)
        // A Page is stored as a Parcelable when Page implements Parcelable, otherwise as a
        // Serializable. If it implements neither, the key is left out. The same choice repeats for
        // fromEntity and fromPageSecction.
        if (Parcelable::class.java.isAssignableFrom(Page::class.java)) {
          result.putParcelable("page", this.page as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(Page::class.java)) {
          result.putSerializable("page", this.page as Serializable?)
        }
        result.putString("productId", this.productId)
        if (Parcelable::class.java.isAssignableFrom(Page::class.java)) {
          result.putParcelable("fromEntity", this.fromEntity as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(Page::class.java)) {
          result.putSerializable("fromEntity", this.fromEntity as Serializable?)
        }
        result.putString("fromEntitySlug", this.fromEntitySlug)
        if (Parcelable::class.java.isAssignableFrom(Page::class.java)) {
          // Key spellings such as "fromPageSecction" and "secenderyId" must match the receiving
          // screen's argument names exactly, or the value is not found.
          result.putParcelable("fromPageSecction", this.fromPageSecction as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(Page::class.java)) {
          result.putSerializable("fromPageSecction", this.fromPageSecction as Serializable?)
        }
        result.putString("fromEntitySectionSlug", this.fromEntitySectionSlug)
        result.putBoolean("hasOpenedWithDeepLink", this.hasOpenedWithDeepLink)
        return result
      }
  }

  public companion object {
    /**
     * Every parameter has a default. For example, actionBrandListToProductList(id = "42", title =
     * "Toys") leaves isBoy true, searchText empty and all three Page fields null.
     */
    public fun actionBrandListToProductList(
      id: String? = "0",
      secenderyId: String? = "0",
      secenderyName: String? = "",
      type: String? = "0",
      secendryType: String? = "0",
      title: String? = "",
      isGender: Boolean = false,
      isBoy: Boolean = true,
      searchText: String = "",
      isBanner: Boolean = false,
      isWidget: Boolean = false,
      page: Page? = null,
      productId: String? = null,
      fromEntity: Page? = null,
      fromEntitySlug: String? = null,
      fromPageSecction: Page? = null,
      fromEntitySectionSlug: String? = null,
      hasOpenedWithDeepLink: Boolean = false,
    ): NavDirections = ActionBrandListToProductList(id, secenderyId, secenderyName, type,
        secendryType, title, isGender, isBoy, searchText, isBanner, isWidget, page, productId,
        fromEntity, fromEntitySlug, fromPageSecction, fromEntitySectionSlug, hasOpenedWithDeepLink)
  }
}
