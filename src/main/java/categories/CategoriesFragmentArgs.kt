/*
 * Converts the categories screen's navigation arguments between this data class and an Android
 * Bundle. toBundle writes each Page field as a Parcelable or a Serializable, depending on which
 * interface Page implements at runtime, and writes the strings directly. fromBundle reads the
 * values back under the same keys, so the key strings in the two methods must stay identical. When
 * reading, fromPageSection, fromPageSection_entity and fromEntitySectionSlug are required and a
 * missing one throws IllegalArgumentException, while page, fromEntity and fromEntitySlug become
 * null. Only containsKey is checked, so a key stored with a null value counts as present.
 */
package categories

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.lanrevan.dabdoob.core.event.Page
import java.io.Serializable

/**
 * The first three properties have no defaults and must be passed in order. They are still
 * nullable, so a caller can supply null for them.
 */
data class CategoriesFragmentArgs(
    val fromPageSection: Page?,
    val fromPageSectionEntity: Page?,
    val fromEntitySectionSlug: String?,
    val page:Page?=null,
    val fromEntity:Page?=null,
    val fromEntitySlug:String?=null
) : NavArgs {
    /**
     * The property fromPageSectionEntity is stored under the key "fromPageSection_entity", not
     * under its own name; fromBundle reads that same key.
     */
    fun toBundle(): Bundle {
        val result = Bundle()
        // The Parcelable check comes first, so if Page implements both interfaces the Parcelable
        // branch wins. For page and fromEntity, if Page implements neither, nothing is written and
        // fromBundle later yields null; only the two required Page fields throw here.
        if (Parcelable::class.java.isAssignableFrom(Page::class.java)) {
            result.putParcelable("page", this.page)
        } else if (Serializable::class.java.isAssignableFrom(Page::class.java)) {
            result.putSerializable("page", this.page as Serializable?)
        }
        if (Parcelable::class.java.isAssignableFrom(Page::class.java)) {
            result.putParcelable("fromEntity", this.fromEntity)
        } else if (Serializable::class.java.isAssignableFrom(Page::class.java)) {
            result.putSerializable("fromEntity", this.fromEntity as Serializable?)
        }
        // putString stores the key even when the value is null, so fromBundle sees the key as
        // present and reads back null.
        result.putString("fromEntitySlug", this.fromEntitySlug)
        if (Parcelable::class.java.isAssignableFrom(Page::class.java)) {
            result.putParcelable("fromPageSection", this.fromPageSection)
        } else if (Serializable::class.java.isAssignableFrom(Page::class.java)) {
            result.putSerializable("fromPageSection", this.fromPageSection as Serializable?)
        } else {
            throw UnsupportedOperationException(Page::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (Parcelable::class.java.isAssignableFrom(Page::class.java)) {
            result.putParcelable("fromPageSection_entity", this.fromPageSectionEntity)
        } else if (Serializable::class.java.isAssignableFrom(Page::class.java)) {
            result.putSerializable("fromPageSection_entity", this.fromPageSectionEntity as Serializable?)
        } else {
            throw UnsupportedOperationException(Page::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }
        // Writing this key even when it is null lets fromBundle pass its required-argument check
        // for fromEntitySectionSlug.
        result.putString("fromEntitySectionSlug", this.fromEntitySectionSlug)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): CategoriesFragmentArgs {
            // Setting the class loader lets Page values stored as Parcelable be unmarshalled with
            // the loader that loaded this class.
            bundle.classLoader = CategoriesFragmentArgs::class.java.classLoader
            val __page:Page?
            if (bundle.containsKey("page")) {
                if (Parcelable::class.java.isAssignableFrom(Page::class.java) || Serializable::class.java.isAssignableFrom(Page::class.java)) {
                    // bundle.get returns an untyped value. The cast accepts null but throws
                    // ClassCastException if the key holds something other than a Page.
                    __page = bundle.get("page") as Page?
                } else {
                    throw UnsupportedOperationException(Page::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                __page = null
            }
            val __fromEntity:Page?
            if (bundle.containsKey("fromEntity")) {
                if (Parcelable::class.java.isAssignableFrom(Page::class.java) || Serializable::class.java.isAssignableFrom(Page::class.java)) {
                    __fromEntity = bundle.get("fromEntity") as Page?
                } else {
                    throw UnsupportedOperationException(Page::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                __fromEntity = null
            }
            val __fromEntitySlug:String?
            if (bundle.containsKey("fromEntitySlug")) {
                __fromEntitySlug = bundle.getString("fromEntitySlug")
            } else {
                __fromEntitySlug = null
            }
            // The required keys are checked in this order: fromPageSection,
            // fromPageSection_entity, then fromEntitySectionSlug. For example, a bundle holding
            // only "page" fails on fromPageSection, and one missing only the slug fails at the
            // last check.
            if (!bundle.containsKey("fromPageSection")) {
                throw IllegalArgumentException("Required argument \"fromPageSection\" is missing and does not have an android:defaultValue")
            } else {
                val __fromPageSection:Page?
                if (Parcelable::class.java.isAssignableFrom(Page::class.java) || Serializable::class.java.isAssignableFrom(Page::class.java)) {
                    __fromPageSection = bundle.get("fromPageSection") as Page?
                } else {
                    throw UnsupportedOperationException(Page::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
                val __fromPageSectionEntity:Page?
                if (bundle.containsKey("fromPageSection_entity")) {
                    if (Parcelable::class.java.isAssignableFrom(Page::class.java) || Serializable::class.java.isAssignableFrom(Page::class.java)) {
                        __fromPageSectionEntity = bundle.get("fromPageSection_entity") as Page?
                    } else {
                        throw UnsupportedOperationException(Page::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                    }
                    if (bundle.containsKey("fromEntitySectionSlug")) {
                        val __fromEntitySectionSlug:String? = bundle.getString("fromEntitySectionSlug")
                        // Arguments are positional, with the three required values first and the
                        // optional ones after, matching the constructor. Swapping two Page values
                        // would compile but mix up the fields.
                        return CategoriesFragmentArgs(__fromPageSection, __fromPageSectionEntity, __fromEntitySectionSlug, __page, __fromEntity, __fromEntitySlug)
                    } else {
                        throw IllegalArgumentException("Required argument \"fromEntitySectionSlug\" is missing and does not have an android:defaultValue")
                    }
                } else {
                    throw IllegalArgumentException("Required argument \"fromPageSection_entity\" is missing and does not have an android:defaultValue")
                }
            }
        }
    }
}
