/*
 * Builds the navigation action that opens the product-detail destination. It carries a product id,
 * a SKU id, four Page values describing where the user came from, and a set of optional string and
 * boolean values. Callers go through the companion's create with named arguments. It returns a
 * private data class implementing NavDirections, and that class's arguments getter copies every
 * field into a new Bundle under a key spelled exactly like the parameter. Those key strings are
 * what the receiving side reads back, so a renamed key changes what arrives there.
 */
package app.nav.productdetail

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.dabdoobapp.android.R
import com.lanrevan.dabdoob.core.event.Page
import java.io.Serializable

public class ProductDetailDirections {
  /**
   * Private, so create is the only way to build one. Defaults of "1" for id and "0" for skuId mean
   * a call that passes neither still sends non-null strings.
   */
  private data class ActionToProductDetail(
    public val id: String = "1",
    public val skuId: String = "0",
    public val page: Page? = null,
    public val fromEntity: Page? = null,
    public val fromEntitySlug: String? = null,
    public val fromPageSection: Page? = null,
    public val fromPageSectionEntity: Page? = null,
    public val fromPageSectionSlug: String? = null,
    public val searchText: String? = null,
    public val collectionId: String? = null,
    public val arrtId: String? = null,
    public val catregoryId: String? = null,
    public val brandId: String? = null,
    public val tagId: String? = null,
    public val country: String? = null,
    public val areaId: String? = null,
    public val fullAction: String? = null,
    public val notifyAreaId: String? = null,
    public val fromNotifyMe: Boolean = false,
    public val withNotifyMe: Boolean = false,
  ) : NavDirections {
    /**
     * Navigation resolves this resource id against the navigation graph to find the destination.
     */
    public override val actionId: Int = R.id.action_to_product_detail

    public override val arguments: Bundle
      @SuppressWarnings("CheckResult")
      get() {
        // Each read of arguments allocates a fresh Bundle, so the navigation side can modify it
        // without touching this object.
        val result = Bundle()
        result.putString("id", this@ActionToProductDetail.id)
        result.putString("skuId", this@ActionToProductDetail.skuId)
        // Page's type is tested at runtime: Parcelable wins, then Serializable. If Page is
        // neither, the "page" key is left out of the Bundle entirely rather than stored as null. A
        // null page still goes in as a null entry, because the cast is to a nullable type.
        if (Parcelable::class.java.isAssignableFrom(Page::class.java)) {
          result.putParcelable("page", this@ActionToProductDetail.page as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(Page::class.java)) {
          result.putSerializable("page", this@ActionToProductDetail.page as Serializable?)
        }
        // The same Parcelable-then-Serializable choice is repeated for each of the four Page
        // fields.
        if (Parcelable::class.java.isAssignableFrom(Page::class.java)) {
          result.putParcelable("fromEntity", this@ActionToProductDetail.fromEntity as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(Page::class.java)) {
          result.putSerializable("fromEntity", this@ActionToProductDetail.fromEntity as Serializable?)
        }
        // putString accepts null, so unset optional strings become null entries under their keys
        // rather than missing keys.
        result.putString("fromEntitySlug", this@ActionToProductDetail.fromEntitySlug)
        if (Parcelable::class.java.isAssignableFrom(Page::class.java)) {
          result.putParcelable("fromPageSection",
              this@ActionToProductDetail.fromPageSection as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(Page::class.java)) {
          result.putSerializable("fromPageSection",
              this@ActionToProductDetail.fromPageSection as Serializable?)
        }
        if (Parcelable::class.java.isAssignableFrom(Page::class.java)) {
          result.putParcelable("fromPageSectionEntity",
              this@ActionToProductDetail.fromPageSectionEntity as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(Page::class.java)) {
          result.putSerializable("fromPageSectionEntity",
              this@ActionToProductDetail.fromPageSectionEntity as Serializable?)
        }
        result.putString("fromPageSectionSlug", this@ActionToProductDetail.fromPageSectionSlug)
        result.putString("searchText", this@ActionToProductDetail.searchText)
        result.putString("collectionId", this@ActionToProductDetail.collectionId)
        result.putString("arrtId", this@ActionToProductDetail.arrtId)
        result.putString("catregoryId", this@ActionToProductDetail.catregoryId)
        result.putString("brandId", this@ActionToProductDetail.brandId)
        result.putString("tagId", this@ActionToProductDetail.tagId)
        result.putString("country", this@ActionToProductDetail.country)
        result.putString("areaId", this@ActionToProductDetail.areaId)
        result.putString("fullAction", this@ActionToProductDetail.fullAction)
        result.putString("notifyAreaId", this@ActionToProductDetail.notifyAreaId)
        // Booleans always go in, as false unless the caller set them.
        result.putBoolean("fromNotifyMe", this@ActionToProductDetail.fromNotifyMe)
        result.putBoolean("withNotifyMe", this@ActionToProductDetail.withNotifyMe)
        return result
      }
  }

  public companion object ActionBuilder {
    /**
     * Example: create(id = "42", searchText = "toys") yields a Bundle with id "42", skuId "0",
     * searchText "toys", the other strings and Pages null, and both flags false.
     */
    public fun create(
      id: String = "1",
      skuId: String = "0",
      page: Page? = null,
      fromEntity: Page? = null,
      fromEntitySlug: String? = null,
      fromPageSection: Page? = null,
      fromPageSectionEntity: Page? = null,
      fromPageSectionSlug: String? = null,
      searchText: String? = null,
      collectionId: String? = null,
      arrtId: String? = null,
      catregoryId: String? = null,
      brandId: String? = null,
      tagId: String? = null,
      country: String? = null,
      areaId: String? = null,
      fullAction: String? = null,
      notifyAreaId: String? = null,
      fromNotifyMe: Boolean = false,
      withNotifyMe: Boolean = false,
    ): NavDirections = ActionToProductDetail(id = id,
        skuId = skuId, page = page, fromEntity =
        fromEntity, fromEntitySlug = fromEntitySlug, fromPageSection =
        fromPageSection, fromPageSectionEntity = fromPageSectionEntity,
        fromPageSectionSlug = fromPageSectionSlug, searchText = searchText,
        collectionId = collectionId, arrtId = arrtId, catregoryId =
        catregoryId, brandId = brandId, tagId = tagId, country = country,
        areaId = areaId, fullAction = fullAction, notifyAreaId = notifyAreaId,
        fromNotifyMe = fromNotifyMe, withNotifyMe = withNotifyMe)
  }
}
