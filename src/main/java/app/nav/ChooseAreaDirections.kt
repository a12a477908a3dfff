/*
 * Builds the navigation request that opens the select-area destination. The factory copies ten
 * arguments into a private data class. The Bundle is built only when the navigation library reads
 * arguments, and each value goes under its own key. An object value is stored as Parcelable when
 * its class implements that, otherwise as Serializable, and otherwise an
 * UnsupportedOperationException is thrown.
 */
package app.nav

import android.os.Bundle
import android.os.Parcelable
import com.dabdoobapp.android.R
import com.lanrevan.dabdoob.core.entity.Country
import com.lanrevan.dabdoob.core.event.Page
import com.lanrevan.dabdoob.presenter.ui.address.chooselocation.ChooseLocationFragment
import java.io.Serializable
import androidx.navigation.NavDirections

class ChooseAreaDirections {

    /**
     * The companion is named, so callers write ChooseAreaDirections.actionToSelectArea(...)
     * without an instance.
     */
    companion object Factory {
        /**
         * This only stores the values; no Bundle work or type check happens here, so an
         * unsupported type fails only when arguments is read.
         */
        fun actionToSelectArea(
            country: Country,
            page: Page,
            formEntity: Page?,
            fromPageSlug: String,
            mode: ChooseLocationFragment.Companion.Mode,
            isFromIntro: Boolean,
            isBack: Boolean,
            isSelectArea: Boolean,
            isFromCart: Boolean,
            isFromAddress: Boolean
        ): NavDirections =
            ActionToSelectArea(
                country = country,
                page = page,
                formEntity = formEntity,
                fromPageSlug = fromPageSlug,
                mode = mode,
                isFromIntro = isFromIntro,
                isBack = isBack,
                isSelectArea = isSelectArea,
                isFromCart = isFromCart,
                isFromAddress = isFromAddress
            )
    }

    /**
     * It is private so callers see only NavDirections; as a data class, two actions with equal
     * arguments compare equal.
     */
    private data class ActionToSelectArea(
        val country: Country,
        val page: Page,
        val formEntity: Page?,
        val fromPageSlug: String,
        val mode: ChooseLocationFragment.Companion.Mode,
        val isFromIntro: Boolean,
        val isBack: Boolean,
        val isSelectArea: Boolean,
        val isFromCart: Boolean,
        val isFromAddress: Boolean
    ) : NavDirections {
        /**
         * Resource id of the navigation action that the NavController follows.
         */
        override val actionId: Int
            get() = R.id.action_to_select_area

        @Suppress("unchecked_cast")
        override val arguments: Bundle
            get() {
                // A new Bundle is built on every read, so changes made to one result do not carry
                // into the next.
                val result = Bundle()
                // The checks test the declared classes, not the runtime objects, so each branch is
                // fixed per type and the same on every read.
                if (Parcelable::class.java.isAssignableFrom(Country::class.java)) {
                    result.putParcelable("country", this.country as Parcelable)
                } else {
                    if (!Serializable::class.java.isAssignableFrom(Country::class.java)) {
                        throw UnsupportedOperationException(
                            "${Country::class.java.name} " + "must implement Parcelable or Serializable or must be an Enum."
                        )
                    }

                    // An enum that is not Parcelable reaches this branch, since every Java enum is
                    // Serializable.
                    result.putSerializable("country", this.country as Serializable)
                }

                if (Parcelable::class.java.isAssignableFrom(Page::class.java)) {
                    result.putParcelable("page", this.page as Parcelable)
                } else {
                    if (!Serializable::class.java.isAssignableFrom(Page::class.java)) {
                        throw UnsupportedOperationException(
                            "${Page::class.java.name} " + "must implement Parcelable or Serializable or must be an Enum."
                        )
                    }

                    result.putSerializable("page", this.page as Serializable)
                }

                // formEntity is declared as Page, so it takes the same branch as page.
                if (Parcelable::class.java.isAssignableFrom(Page::class.java)) {
                    // A null formEntity is stored as a null value, so the key is still present
                    // when there is no entity.
                    result.putParcelable("formEntity", this.formEntity as Parcelable?)
                } else {
                    if (!Serializable::class.java.isAssignableFrom(Page::class.java)) {
                        throw UnsupportedOperationException(
                            "${Page::class.java.name} " + "must implement Parcelable or Serializable or must be an Enum."
                        )
                    }

                    result.putSerializable("formEntity", this.formEntity as Serializable?)
                }

                // Plain types go in directly, with no type check.
                result.putString("fromPageSlug", this.fromPageSlug)
                result.putBoolean("isFromIntro", this.isFromIntro)
                result.putBoolean("isBack", this.isBack)
                result.putBoolean("isSelectArea", this.isSelectArea)
                if (Parcelable::class.java.isAssignableFrom(ChooseLocationFragment.Companion.Mode::class.java)) {
                    result.putParcelable("mode", this.mode as Parcelable)
                } else {
                    if (!Serializable::class.java.isAssignableFrom(ChooseLocationFragment.Companion.Mode::class.java)) {
                        throw UnsupportedOperationException(
                            "${ChooseLocationFragment.Companion.Mode::class.java.name} must implement Parcelable or Serializable or must be an Enum."
                        )
                    }

                    result.putSerializable("mode", this.mode as Serializable)
                }

                result.putBoolean("isFromCart", this.isFromCart)
                result.putBoolean("isFromAddress", this.isFromAddress)
                // The result holds ten keys, one for each constructor value, whatever order they
                // were put in.
                return result
            }
    }
}
