/*
 * Holds the arguments for a product detail screen as a navigation argument object and converts
 * them to and from an Android Bundle. toBundle writes each property under a key equal to its
 * property name, and fromBundle reads the same keys back, using the constructor defaults when a
 * key is absent. Page-typed properties are stored as Parcelable or as Serializable, depending on
 * which interface a runtime reflection check finds on Page. A round trip only restores the same
 * values while both methods keep the key strings and this Page check in step.
 */
package app.paybutton.ui

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.lanrevan.dabdoob.core.event.Page
import java.io.Serializable

/**
 * Without a bundle key, id defaults to "1", skuId to "0" and both booleans to false, while every
 * other property defaults to null.
 */
data class ProductDetailFragmentArgs(
    val id: String = "1",
    val skuId: String = "0",
    val page: Page? = null,
    val fromEntity: Page? = null,
    val fromEntitySlug: String? = null,
    val fromPageSection: Page? = null,
    val fromPageSectionEntity: Page? = null,
    val fromPageSectionSlug: String? = null,
    val searchText: String? = null,
    val collectionId: String? = null,
    val arrtId: String? = null,
    val catregoryId: String? = null,
    val brandId: String? = null,
    val tagId: String? = null,
    val country: String? = null,
    val areaId: String? = null,
    val fullAction: String? = null,
    val notifyAreaId: String? = null,
    val fromNotifyMe: Boolean = false,
    val withNotifyMe: Boolean = false,

    ) : NavArgs {
    /**
     * The suppression covers the casts from Page to Parcelable or Serializable below, and each of
     * those casts runs only after isAssignableFrom confirms that Page implements that interface.
     */
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        // A new Bundle is built on each call, so changing the returned bundle does not affect this
        // object.
        val result = Bundle()
        // id and skuId are non-null properties, so these keys always hold a non-null value, which
        // is what fromBundle requires of them.
        result.putString("id", this.id)
        result.putString("skuId", this.skuId)
        // Parcelable is tested first, so a Page implementing both interfaces goes in as
        // Parcelable; if Page implements neither, the "page" key is never written and fromBundle
        // will yield null for it.
        if (Parcelable::class.java.isAssignableFrom(Page::class.java)) {
            // A null page still writes the key with a null value, which fromBundle turns back into
            // null through its nullable cast.
            result.putParcelable("page", this.page as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(Page::class.java)) {
            result.putSerializable("page", this.page as Serializable?)
        }
        // Same branch order as for "page": Parcelable wins, and neither interface leaves the key
        // out.
        if (Parcelable::class.java.isAssignableFrom(Page::class.java)) {
            result.putParcelable("fromEntity", this.fromEntity as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(Page::class.java)) {
            result.putSerializable("fromEntity", this.fromEntity as Serializable?)
        }
        // Nullable strings are written even when null, so the key exists with a null value, and
        // fromBundle reads that as null, the same as an absent key.
        result.putString("fromEntitySlug", this.fromEntitySlug)
        // Same Parcelable-then-Serializable choice as the other Page properties.
        if (Parcelable::class.java.isAssignableFrom(Page::class.java)) {
            result.putParcelable("fromPageSection", this.fromPageSection as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(Page::class.java)) {
            result.putSerializable("fromPageSection", this.fromPageSection as Serializable?)
        }
        // Same Parcelable-then-Serializable choice as the other Page properties.
        if (Parcelable::class.java.isAssignableFrom(Page::class.java)) {
            result.putParcelable("fromPageSectionEntity", this.fromPageSectionEntity as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(Page::class.java)) {
            result.putSerializable(
                "fromPageSectionEntity",
                this.fromPageSectionEntity as Serializable?,
            )
        }
        result.putString("fromPageSectionSlug", this.fromPageSectionSlug)
        result.putString("searchText", this.searchText)
        result.putString("collectionId", this.collectionId)
        result.putString("arrtId", this.arrtId)
        result.putString("catregoryId", this.catregoryId)
        result.putString("brandId", this.brandId)
        result.putString("tagId", this.tagId)
        result.putString("country", this.country)
        result.putString("areaId", this.areaId)
        result.putString("fullAction", this.fullAction)
        result.putString("notifyAreaId", this.notifyAreaId)
        // Both flags are always written, so fromBundle on this bundle never falls back to the
        // false default.
        result.putBoolean("fromNotifyMe", this.fromNotifyMe)
        result.putBoolean("withNotifyMe", this.withNotifyMe)
        return result
    }

    companion object {

        @JvmStatic
        fun fromBundle(bundle: Bundle): ProductDetailFragmentArgs {
            // Setting the class loader first lets the Parcelable or Serializable Page values below
            // resolve to this app's classes when the bundle is unpacked.
            bundle.classLoader = ProductDetailFragmentArgs::class.java.classLoader

            return ProductDetailFragmentArgs(
                id = if (bundle.containsKey("id")) {
                    // A present "id" key holding null throws IllegalArgumentException, while a
                    // missing key falls back to "1"; for example, a bundle with no "id" gives id =
                    // "1".
                    bundle.getString("id")
                        ?: throw IllegalArgumentException("Argument \"id\" is marked as non-null but was passed a null value.")
                } else "1",
                skuId = if (bundle.containsKey("skuId")) {
                    // Same rule as id: a null value throws, and a missing key gives "0".
                    bundle.getString("skuId")
                        ?: throw IllegalArgumentException("Argument \"skuId\" is marked as non-null but was passed a null value.")
                } else "0",
                page = kotlin.run {
                    // An absent key returns null before the type check, so the check only guards
                    // values that are actually present.
                    if (!bundle.containsKey("page")) {
                        null
                    } else {
                        // If Page implements neither interface, a present key makes this throw
                        // UnsupportedOperationException, matching toBundle, which would never have
                        // written the key.
                        if (!Parcelable::class.java.isAssignableFrom(Page::class.java) &&
                            !Serializable::class.java.isAssignableFrom(Page::class.java)
                        ) {
                            throw UnsupportedOperationException(
                                Page::class.java.name +
                                        " must implement Parcelable or Serializable or must be an Enum.",
                            )
                        }
                        // The untyped get returns whatever object was stored, and the nullable
                        // cast maps a stored null to a null page.
                        bundle.get("page") as Page?
                    }
                },
                fromEntity = kotlin.run {
                    // Same absent-key, type-check and cast steps as for "page".
                    if (!bundle.containsKey("fromEntity")) {
                        null
                    } else {
                        if (!Parcelable::class.java.isAssignableFrom(Page::class.java) &&
                            !Serializable::class.java.isAssignableFrom(Page::class.java)
                        ) {
                            throw UnsupportedOperationException(
                                Page::class.java.name +
                                        " must implement Parcelable or Serializable or must be an Enum.",
                            )
                        }
                        bundle.get("fromEntity") as Page?
                    }
                },
                fromEntitySlug = if (bundle.containsKey("fromEntitySlug")) {
                    // For nullable strings, an absent key and a key holding null both produce
                    // null.
                    bundle.getString("fromEntitySlug")
                } else null,
                fromPageSection = kotlin.run {
                    // Same absent-key, type-check and cast steps as for "page".
                    if (!bundle.containsKey("fromPageSection")) {
                        null
                    } else {
                        if (!Parcelable::class.java.isAssignableFrom(Page::class.java) &&
                            !Serializable::class.java.isAssignableFrom(Page::class.java)
                        ) {
                            throw UnsupportedOperationException(
                                Page::class.java.name +
                                        " must implement Parcelable or Serializable or must be an Enum.",
                            )
                        }
                        bundle.get("fromPageSection") as Page?
                    }
                },
                fromPageSectionEntity = kotlin.run {
                    // Same absent-key, type-check and cast steps as for "page".
                    if (!bundle.containsKey("fromPageSectionEntity")) {
                        null
                    } else {
                        if (!Parcelable::class.java.isAssignableFrom(Page::class.java) &&
                            !Serializable::class.java.isAssignableFrom(Page::class.java)
                        ) {
                            throw UnsupportedOperationException(
                                Page::class.java.name +
                                        " must implement Parcelable or Serializable or must be an Enum.",
                            )
                        }
                        bundle.get("fromPageSectionEntity") as Page?
                    }
                },
                fromPageSectionSlug = if (bundle.containsKey("fromPageSectionSlug")) {
                    bundle.getString("fromPageSectionSlug")
                } else null,
                searchText = if (bundle.containsKey("searchText")) {
                    bundle.getString("searchText")
                } else null,
                collectionId = if (bundle.containsKey("collectionId")) {
                    bundle.getString("collectionId")
                } else null,
                arrtId = if (bundle.containsKey("arrtId")) {
                    bundle.getString("arrtId")
                } else null,
                catregoryId = if (bundle.containsKey("catregoryId")) {
                    bundle.getString("catregoryId")
                } else null,
                brandId = if (bundle.containsKey("brandId")) {
                    bundle.getString("brandId")
                } else null,
                tagId = if (bundle.containsKey("tagId")) {
                    bundle.getString("tagId")
                } else null,
                country = if (bundle.containsKey("country")) {
                    bundle.getString("country")
                } else null,
                areaId = if (bundle.containsKey("areaId")) {
                    bundle.getString("areaId")
                } else null,
                fullAction = if (bundle.containsKey("fullAction")) {
                    bundle.getString("fullAction")
                } else null,
                notifyAreaId = if (bundle.containsKey("notifyAreaId")) {
                    bundle.getString("notifyAreaId")
                } else null,
                fromNotifyMe = if (bundle.containsKey("fromNotifyMe")) {
                    // A bundle made by toBundle always has this key, so the false default applies
                    // only to bundles built elsewhere.
                    bundle.getBoolean("fromNotifyMe")
                } else false,
                withNotifyMe = if (bundle.containsKey("withNotifyMe")) {
                    // Same as fromNotifyMe: read when present, false otherwise.
                    bundle.getBoolean("withNotifyMe")
                } else false,
            )
        }
    }
}
