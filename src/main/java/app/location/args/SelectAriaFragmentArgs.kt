/*
 * Carries the arguments for an area-selection screen as a NavArgs value and converts them to and
 * from an Android Bundle. toBundle writes each property under a key equal to its name, and the
 * companion's fromBundle reads those same keys back, so renaming a key in one requires renaming it
 * in the other. Country, page and mode are required and non-null, formEntity must be present but
 * may hold null, and fromPageSlug is a required string. The five flags are optional and have
 * defaults, and equals, hashCode and toString cover all ten properties in constructor order.
 */
package app.location.args

import android.os.Bundle
import android.os.Parcelable
import com.lanrevan.dabdoob.core.entity.Country
import com.lanrevan.dabdoob.core.event.Page
import com.lanrevan.dabdoob.presenter.ui.address.chooselocation.ChooseLocationFragment.Companion.Mode
import androidx.navigation.NavArgs

/**
 * Constructor defaults match the fallbacks fromBundle uses when a flag key is absent: isSelectArea
 * defaults to true and the other four flags default to false.
 */
data class SelectAriaFragmentArgs(
    val country: Country,
    val page: Page,
    val formEntity: Page?,
    val fromPageSlug: String,
    val mode: Mode,
    val isFromIntro: Boolean = false,
    val isBack: Boolean = false,
    val isSelectArea: Boolean = true,
    val isFromCart: Boolean = false,
    val isFromAddress: Boolean = false

) : NavArgs {
    /**
     * Each object-typed property is stored as Parcelable when its declared class implements
     * Parcelable, otherwise as Serializable, otherwise the call throws
     * UnsupportedOperationException. The test is made on the class, not on the value, which is why
     * the cast warning is suppressed. The slug and the flags are stored directly.
     */
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        if (Parcelable::class.java.isAssignableFrom(Country::class.java)) {
            result.putParcelable("country", this.country as Parcelable)
        } else if (java.io.Serializable::class.java.isAssignableFrom(Country::class.java)) {
            result.putSerializable("country", this.country as java.io.Serializable)
        } else {
            throw UnsupportedOperationException(Country::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (Parcelable::class.java.isAssignableFrom(Page::class.java)) {
            result.putParcelable("page", this.page as Parcelable)
        } else if (java.io.Serializable::class.java.isAssignableFrom(Page::class.java)) {
            result.putSerializable("page", this.page as java.io.Serializable)
        } else {
            throw UnsupportedOperationException(Page::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        // formEntity reuses the Page class check, but its cast is nullable, so a null formEntity
        // is written as a null entry under the key rather than left out; fromBundle requires that
        // key to be present.
        if (Parcelable::class.java.isAssignableFrom(Page::class.java)) {
            result.putParcelable("formEntity", this.formEntity as Parcelable?)
        } else if (java.io.Serializable::class.java.isAssignableFrom(Page::class.java)) {
            result.putSerializable("formEntity", this.formEntity as java.io.Serializable?)
        } else {
            throw UnsupportedOperationException(Page::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        result.putString("fromPageSlug", this.fromPageSlug)
        result.putBoolean("isFromIntro", this.isFromIntro)
        result.putBoolean("isBack", this.isBack)
        result.putBoolean("isSelectArea", this.isSelectArea)
        if (Parcelable::class.java.isAssignableFrom(Mode::class.java)) {
            result.putParcelable("mode", this.mode as Parcelable)
        } else if (java.io.Serializable::class.java.isAssignableFrom(Mode::class.java)) {
            result.putSerializable("mode", this.mode as java.io.Serializable)
        } else {
            throw UnsupportedOperationException(Mode::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        result.putBoolean("isFromCart", this.isFromCart)
        result.putBoolean("isFromAddress", this.isFromAddress)
        return result
    }

    /**
     * Compares the same ten properties the constructor declares, in order, and returns false at
     * the first mismatch; isFromAddress is compared last and its result is the return value.
     */
    override fun equals(other: Any?): Boolean {
        when {
            this === other -> return true
            // Once this branch has passed, the smart cast lets other be read as
            // SelectAriaFragmentArgs in the checks below.
            other == null || other !is SelectAriaFragmentArgs -> return false
        }

        when {
            country != other.country -> return false
            page != other.page -> return false
            formEntity != other.formEntity -> return false
            fromPageSlug != other.fromPageSlug -> return false
            mode != other.mode -> return false
            isFromIntro != other.isFromIntro -> return false
            isBack != other.isBack -> return false
            isSelectArea != other.isSelectArea -> return false
            isFromCart != other.isFromCart -> return false
        }

        return isFromAddress == other.isFromAddress
    }

    /**
     * Folds each property into a running result as 31 * result + h, counting a null formEntity as
     * 0 and each flag as 1 or 0. Because isFromAddress is added last, two args that differ only in
     * that flag hash exactly 1 apart, for example h and h + 1, and this still holds after Int
     * overflow wraps.
     */
    override fun hashCode(): Int {
        var result = country.hashCode()
        result = 31 * result + page.hashCode()
        result = 31 * result + (formEntity?.hashCode() ?: 0)
        result = 31 * result + fromPageSlug.hashCode()
        result = 31 * result + mode.hashCode()
        result = 31 * result + (if (isFromIntro) 1 else 0)
        result = 31 * result + (if (isBack) 1 else 0)
        result = 31 * result + (if (isSelectArea) 1 else 0)
        result = 31 * result + (if (isFromCart) 1 else 0)
        result = 31 * result + (if (isFromAddress) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "SelectAriaFragmentArgs(country=$country, page=$page, formEntity=$formEntity, fromPageSlug=$fromPageSlug, mode=$mode, isFromIntro=$isFromIntro, isBack=$isBack, isSelectArea=$isSelectArea, isFromCart=$isFromCart, isFromAddress=$isFromAddress)"
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SelectAriaFragmentArgs {
            // The class loader is set before any read so the Bundle can rebuild Parcelable or
            // Serializable values of classes loaded alongside this one when it unparcels.
            bundle.classLoader = SelectAriaFragmentArgs::class.java.classLoader
            // Required object arguments follow one pattern. A missing key throws
            // IllegalArgumentException, a class that is neither Parcelable nor Serializable throws
            // UnsupportedOperationException, and a stored null throws IllegalArgumentException.
            val __country : Country?
            if (bundle.containsKey("country")) {
                if (Parcelable::class.java.isAssignableFrom(Country::class.java) || java.io.Serializable::class.java.isAssignableFrom(Country::class.java)) {
                    // bundle.get returns the raw stored object, and this cast throws
                    // ClassCastException if anything other than a Country is stored under the key.
                    __country = bundle.get("country") as Country?
                } else {
                    throw UnsupportedOperationException(Country::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                if (__country == null) {
                    throw IllegalArgumentException("Argument \"country\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"country\" is missing and does not have an android:defaultValue")
            }
            val __page : Page?
            if (bundle.containsKey("page")) {
                if (Parcelable::class.java.isAssignableFrom(Page::class.java) || java.io.Serializable::class.java.isAssignableFrom(Page::class.java)) {
                    __page = bundle.get("page") as Page?
                } else {
                    throw UnsupportedOperationException(Page::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                if (__page == null) {
                    throw IllegalArgumentException("Argument \"page\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"page\" is missing and does not have an android:defaultValue")
            }
            // Unlike page, formEntity has no null check: the key must exist, but a null value
            // under it is accepted.
            val __formEntity : Page?
            if (bundle.containsKey("formEntity")) {
                if (Parcelable::class.java.isAssignableFrom(Page::class.java) || java.io.Serializable::class.java.isAssignableFrom(Page::class.java)) {
                    __formEntity = bundle.get("formEntity") as Page?
                } else {
                    throw UnsupportedOperationException(Page::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"formEntity\" is missing and does not have an android:defaultValue")
            }
            val __fromPageSlug : String?
            if (bundle.containsKey("fromPageSlug")) {
                // getString returns null both for a stored null and for a non-string value under
                // the key, so both cases are rejected below.
                __fromPageSlug = bundle.getString("fromPageSlug")
                if (__fromPageSlug == null) {
                    throw IllegalArgumentException("Argument \"fromPageSlug\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"fromPageSlug\" is missing and does not have an android:defaultValue")
            }
            // An absent flag key falls back to the constructor default; getBoolean is called only
            // when the key exists.
            val __isFromIntro : Boolean
            if (bundle.containsKey("isFromIntro")) {
                __isFromIntro = bundle.getBoolean("isFromIntro")
            } else {
                __isFromIntro = false
            }
            val __isBack : Boolean
            if (bundle.containsKey("isBack")) {
                __isBack = bundle.getBoolean("isBack")
            } else {
                __isBack = false
            }
            val __isSelectArea : Boolean
            if (bundle.containsKey("isSelectArea")) {
                __isSelectArea = bundle.getBoolean("isSelectArea")
            } else {
                // isSelectArea is the only flag whose fallback is true, so a Bundle without this
                // key yields isSelectArea = true.
                __isSelectArea = true
            }
            // mode is read after three of the flags but is the fifth constructor argument; the
            // reading order does not affect the result.
            val __mode : Mode?
            if (bundle.containsKey("mode")) {
                if (Parcelable::class.java.isAssignableFrom(Mode::class.java) || java.io.Serializable::class.java.isAssignableFrom(Mode::class.java)) {
                    __mode = bundle.get("mode") as Mode?
                } else {
                    throw UnsupportedOperationException(Mode::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                if (__mode == null) {
                    throw IllegalArgumentException("Argument \"mode\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"mode\" is missing and does not have an android:defaultValue")
            }
            val __isFromCart : Boolean
            if (bundle.containsKey("isFromCart")) {
                __isFromCart = bundle.getBoolean("isFromCart")
            } else {
                __isFromCart = false
            }
            val __isFromAddress : Boolean
            if (bundle.containsKey("isFromAddress")) {
                __isFromAddress = bundle.getBoolean("isFromAddress")
            } else {
                __isFromAddress = false
            }
            // Smart casts from the earlier null checks let the nullable locals be passed as
            // non-null parameters, while __formEntity stays nullable to match its property.
            return SelectAriaFragmentArgs(__country, __page, __formEntity, __fromPageSlug, __mode, __isFromIntro, __isBack, __isSelectArea, __isFromCart, __isFromAddress)
        }
    }
}
