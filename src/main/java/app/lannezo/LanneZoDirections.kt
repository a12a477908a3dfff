/*
 * Builds NavDirections for the area selection, location, add/edit address and checkout
 * destinations. Callers use the companion factory, which fills in defaults and returns one of the
 * private action types. Each action pairs a fixed R.id with a Bundle that is built fresh on every
 * read of arguments. Object values are written as Parcelable when their class implements it,
 * otherwise as Serializable, and the keys written are the ones the target screen reads, as
 * AddAddressFragmentArgs.fromBundle does for the add/edit action.
 */
package app.lannezo

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.dabdoobapp.android.R
import com.lanrevan.dabdoob.core.entity.AreasItem
import com.lanrevan.dabdoob.core.entity.Country
import com.lanrevan.dabdoob.core.event.Page
import com.lanrevan.dabdoob.presenter.ui.addeditaddress.AddAndEditAdressFragment
import com.lanrevan.dabdoob.presenter.ui.address.chooselocation.ChooseLocationFragment
import java.io.Serializable

/**
 * The private constructor blocks instances, so the companion factory is the only entry point.
 */
class LanneZoDirections private constructor() {
    /**
     * Carries ten values to R.id.action_to_select_area; country, page, fromPageSlug and mode are
     * non-null, and only formEntity may be null.
     */
    private class ActionToSelectArea(
        private val country: Country,
        private val page: Page,
        private val formEntity: Page?,
        private val fromPageSlug: String,
        private val mode: ChooseLocationFragment.Companion.Mode,
        private val isFromIntro: Boolean,
        private val isBack: Boolean,
        private val isSelectArea: Boolean,
        private val isFromCart: Boolean,
        private val isFromAddress: Boolean
    ) : NavDirections {
        override val actionId: Int = R.id.action_to_select_area

        override val arguments: Bundle
            get() {
                // A new Bundle is allocated on each read, so changes made to a returned Bundle
                // never feed back into the action.
                val result = Bundle()

                // The type check runs when arguments is read, not at construction: Country goes in
                // as Parcelable if it implements it, else as Serializable, else an
                // UnsupportedOperationException is thrown at that point.
                if (Parcelable::class.java.isAssignableFrom(Country::class.java)) {
                    result.putParcelable("country", this.country as Parcelable)
                } else {
                    if (!Serializable::class.java.isAssignableFrom(Country::class.java)) {
                        throw UnsupportedOperationException(
                            Country::class.java.getName() + " must implement Parcelable or Serializable or must be an Enum.",
                        )
                    }

                    result.putSerializable("country", this.country as Serializable)
                }
                if (Parcelable::class.java.isAssignableFrom(Page::class.java)) {
                    result.putParcelable("page", this.page as Parcelable)
                } else {
                    if (!Serializable::class.java.isAssignableFrom(Page::class.java)) {
                        throw UnsupportedOperationException(
                            Page::class.java.getName() + " must implement Parcelable or Serializable or must be an Enum.",
                        )
                    }

                    result.putSerializable("page", this.page as Serializable)
                }
                // formEntity is typed Page, so the Page checks decide how it is written; a null
                // formEntity still puts its key, holding null.
                if (Parcelable::class.java.isAssignableFrom(Page::class.java)) {
                    result.putParcelable("formEntity", this.formEntity as Parcelable?)
                } else {
                    if (!Serializable::class.java.isAssignableFrom(Page::class.java)) {
                        throw UnsupportedOperationException(
                            Page::class.java.getName() + " must implement Parcelable or Serializable or must be an Enum.",
                        )
                    }

                    result.putSerializable("formEntity", this.formEntity as Serializable?)
                }
                // Strings and flags are written without checks, so every key below is present in
                // each Bundle this getter returns.
                result.putString("fromPageSlug", this.fromPageSlug)
                result.putBoolean("isFromIntro", this.isFromIntro)
                result.putBoolean("isBack", this.isBack)
                result.putBoolean("isSelectArea", this.isSelectArea)
                // mode gets the same Parcelable-then-Serializable treatment as country and page.
                if (Parcelable::class.java.isAssignableFrom(ChooseLocationFragment.Companion.Mode::class.java)) {
                    result.putParcelable("mode", this.mode as Parcelable)
                } else {
                    if (!Serializable::class.java.isAssignableFrom(ChooseLocationFragment.Companion.Mode::class.java)) {
                        throw UnsupportedOperationException(
                            ChooseLocationFragment.Companion.Mode::class.java.getName() + " must implement Parcelable or Serializable or must be an Enum.",
                        )
                    }

                    result.putSerializable("mode", this.mode as Serializable)
                }
                result.putBoolean("isFromCart", this.isFromCart)
                result.putBoolean("isFromAddress", this.isFromAddress)
                return result
            }

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            } else if (other !is ActionToSelectArea) {
                return false
            } else {
                if (this.country != other.country) {
                    return false
                } else if (this.page !== other.page) {
                    return false
                } else if (this.formEntity !== other.formEntity) {
                    return false
                } else if (this.fromPageSlug != other.fromPageSlug) {
                    return false
                } else if (this.mode != other.mode) {
                    return false
                } else if (this.isFromIntro != other.isFromIntro) {
                    return false
                } else if (this.isBack != other.isBack) {
                    return false
                } else if (this.isSelectArea != other.isSelectArea) {
                    return false
                } else if (this.isFromCart != other.isFromCart) {
                    return false
                } else {
                    return this.isFromAddress == other.isFromAddress
                }
            }
        }

        override fun hashCode(): Int {
            // Each field is folded in with multiplier 31; booleans add 1 or 0 and a null
            // formEntity adds 0, and any Int overflow wraps.
            var result = this.country.hashCode()
            result = 31 * result + this.page.hashCode()
            result = 31 * result + (this.formEntity?.hashCode() ?: 0)
            result = 31 * result + this.fromPageSlug.hashCode()
            result = 31 * result + this.mode.hashCode()
            result = 31 * result + (if (this.isFromIntro) 1 else 0)
            result = 31 * result + (if (this.isBack) 1 else 0)
            result = 31 * result + (if (this.isSelectArea) 1 else 0)
            result = 31 * result + (if (this.isFromCart) 1 else 0)
            result = 31 * result + (if (this.isFromAddress) 1 else 0)
            return result
        }

        override fun toString(): String {
            return "ActionToSelectArea(country=${this.country}, page=${this.page}, formEntity=${this.formEntity}, fromPageSlug=${this.fromPageSlug}, mode=${this.mode}, isFromIntro=${this.isFromIntro}, isBack=${this.isBack}, isSelectArea=${this.isSelectArea}, isFromCart=${this.isFromCart}, isFromAddress=${this.isFromAddress})"
        }
    }

    /**
     * Carries a required mode and flag plus an optional page and areaItem to
     * R.id.action_to_choose_location.
     */
    private class ActionToChooseLocation(
        private val mode: ChooseLocationFragment.Companion.Mode,
        private val fromCart: Boolean,
        private val page: Page?,
        private val areaItem: AreasItem?
    ) : NavDirections {
        override val actionId: Int = R.id.action_to_choose_location

        override val arguments: Bundle
            get() {
                val result = Bundle()

                if (Parcelable::class.java.isAssignableFrom(ChooseLocationFragment.Companion.Mode::class.java)) {
                    result.putParcelable("mode", this.mode as Parcelable)
                } else {
                    if (!Serializable::class.java.isAssignableFrom(ChooseLocationFragment.Companion.Mode::class.java)) {
                        throw UnsupportedOperationException(
                            ChooseLocationFragment.Companion.Mode::class.java.getName() + " must implement Parcelable or Serializable or must be an Enum.",
                        )
                    }

                    result.putSerializable("mode", this.mode as Serializable)
                }
                result.putBoolean("fromCart", this.fromCart)
                // Unlike mode, a Page or AreasItem class that is neither Parcelable nor
                // Serializable is left out of the Bundle with no error, and the key is then
                // absent.
                if (Parcelable::class.java.isAssignableFrom(Page::class.java)) {
                    result.putParcelable("page", this.page)
                } else if (Serializable::class.java.isAssignableFrom(Page::class.java)) {
                    result.putSerializable("page", this.page as Serializable?)
                }
                if (Parcelable::class.java.isAssignableFrom(AreasItem::class.java)) {
                    result.putParcelable("areaItem", this.areaItem)
                } else if (Serializable::class.java.isAssignableFrom(AreasItem::class.java)) {
                    result.putSerializable("areaItem", this.areaItem as Serializable?)
                }
                return result
            }

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            } else if (other !is ActionToChooseLocation) {
                return false
            } else {
                if (this.mode != other.mode) {
                    return false
                } else if (this.fromCart != other.fromCart) {
                    return false
                } else if (this.page !== other.page) {
                    return false
                } else {
                    // areaItem is compared with equals, so two null areaItems match.
                    return this.areaItem == other.areaItem
                }
            }
        }

        override fun hashCode(): Int {
            // For example, a mode hashing to 5 with fromCart true and both optionals null gives
            // ((5*31+1)*31+0)*31+0 = 149916.
            var result = this.mode.hashCode()
            result = 31 * result + (if (this.fromCart) 1 else 0)
            result = 31 * result + (this.page?.hashCode() ?: 0)
            result = 31 * result + (this.areaItem?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "ActionToChooseLocation(mode=${this.mode}, fromCart=${this.fromCart}, page=${this.page}, areaItem=${this.areaItem})"
        }
    }

    /**
     * The graph has no action to the add/edit screen, so the destination id is used as the
     * action id.
     */
    private data class ActionToAddEditAddress(
        val mode: AddAndEditAdressFragment.Companion.Mode,
        val isEdit: Boolean,
        val fromCart: Boolean
    ) : NavDirections {
        override val actionId: Int = R.id.addAndEditAddressFragment

        /**
         * Writes the same three keys that AddAddressFragmentArgs.fromBundle reads, which gives it
         * the required "mode"; mode is put as Parcelable directly, with no Serializable branch.
         */
        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putParcelable("mode", this.mode)
                result.putBoolean("isEdit", this.isEdit)
                result.putBoolean("fromCart", this.fromCart)
                return result
            }
    }

    /**
     * Being a data class, equals, hashCode and toString come from the two constructor values.
     */
    private data class ActionToCheckout(
        val address: String,
        val byPhone: Boolean
    ) : NavDirections {
        override val actionId: Int = R.id.action_to_checkout

        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putString("address", this.address)
                // byPhone is stored under the key "isProblem", so whoever reads this Bundle must
                // use that key.
                result.putBoolean("isProblem", this.byPhone)
                return result
            }
    }

    /**
     * Each factory method hides its concrete action type behind NavDirections; for example,
     * actionToSelectArea(c, p, null, slug, m) yields isSelectArea true and the other four flags
     * false.
     */
    companion object ActionFactory {

        fun actionToSelectArea(
            country: Country,
            page: Page,
            formEntity: Page?,
            fromPageSlug: String,
            mode: ChooseLocationFragment.Companion.Mode,
            isFromIntro: Boolean = false,
            isBack: Boolean = false,
            isSelectArea: Boolean = true,
            isFromCart: Boolean = false,
            isFromAddress: Boolean = false
        ): NavDirections {
            return ActionToSelectArea(country, page, formEntity, fromPageSlug, mode, isFromIntro, isBack, isSelectArea, isFromCart, isFromAddress)
        }

        /**
         * No defaults here: callers must pass page and areaItem explicitly, even when they are
         * null.
         */
        fun actionToChooseLocation(
            mode: ChooseLocationFragment.Companion.Mode,
            fromCart: Boolean,
            page: Page?,
            areaItem: AreasItem?
        ): NavDirections {
            return ActionToChooseLocation(mode, fromCart, page, areaItem)
        }


        /**
         * Called as actionToAddEditAddress(m), it sets isEdit and fromCart to false, the same
         * values fromBundle assumes when those keys are missing.
         */
        fun actionToAddEditAddress(
            mode: AddAndEditAdressFragment.Companion.Mode,
            isEdit: Boolean = false,
            fromCart: Boolean = false
        ): NavDirections {
            return ActionToAddEditAddress(mode, isEdit, fromCart)
        }

        /**
         * byPhone defaults to false, so a call with only the address writes false under
         * "isProblem".
         */
        fun actionToCheckout(address: String, byPhone: Boolean = false): NavDirections {
            return ActionToCheckout(address, byPhone)
        }
    }
}
