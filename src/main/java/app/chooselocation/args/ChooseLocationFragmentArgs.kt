/*
 * Reads the location chooser screen's arguments out of a Bundle into an immutable data class.
 * fromBundle hands off to parseBundle, which reads the keys in a fixed order. "mode" is required
 * and must be non-null. A missing "fromCart" gives false, and a missing "page" or "areaItem" gives
 * null. A missing or null mode throws IllegalArgumentException, and a type that is neither
 * Parcelable nor Serializable throws UnsupportedOperationException.
 */
package app.chooselocation.args

import android.os.Bundle
import android.os.Parcelable
import com.lanrevan.dabdoob.core.entity.AreasItem
import com.lanrevan.dabdoob.core.event.Page
import com.lanrevan.dabdoob.presenter.ui.address.chooselocation.ChooseLocationFragment.Companion.Mode
import java.io.Serializable
import androidx.navigation.NavArgs

data class ChooseLocationFragmentArgs(
    val mode: Mode,
    val fromCart: Boolean,
    val page: Page?,
    val areaItem: AreasItem?

    ): NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ChooseLocationFragmentArgs = parseBundle(bundle)

        fun parseBundle(bundle: Bundle): ChooseLocationFragmentArgs {

            // The bundle needs the app's class loader so that it can rebuild Parcelable or
            // Serializable values of the app's own types when they are read.
            bundle.classLoader = ChooseLocationFragmentArgs::class.java.classLoader
            val mode: Mode?
            if (bundle.containsKey("mode")) {
                // This tests the declared class, not the stored value, so for a given type it
                // either passes every time or throws every time. Kotlin enums pass because they
                // are Serializable.
                if (!(Parcelable::class.java.isAssignableFrom(Mode::class.java)) && !(Serializable::class.java.isAssignableFrom(
                        Mode::class.java
                    ))
                ) throw UnsupportedOperationException(
                    Mode::class.java.name + " must implement Parcelable or Serializable or must be an Enum."
                )
                // A value of some other type under "mode" fails this cast with ClassCastException.
                // A stored null gets through the cast and is rejected on the next line.
                mode = bundle["mode"] as Mode?
                if (mode == null) throw IllegalArgumentException("Argument \"mode\" is marked as non-null but was passed a null value.")

            } else throw IllegalArgumentException("Required argument \"mode\" is missing and does not have an android:defaultValue")

            // A bundle without this key gives false.
            val fromCart = if (bundle.containsKey("fromCart")) bundle.getBoolean("fromCart") else false

            val page: Page?
            if (bundle.containsKey("page")) {
                if (!(Parcelable::class.java.isAssignableFrom(Page::class.java)) && !(Serializable::class.java.isAssignableFrom(
                        Page::class.java
                    ))
                ) throw UnsupportedOperationException(
                    Page::class.java.name + " must implement Parcelable or Serializable or must be an Enum."
                )
                // Unlike mode, a null stored under "page" is accepted and gives a null page, the
                // same as an absent key.
                page = bundle["page"] as Page?
            } else page = null

            val areaItem: AreasItem?
            if (bundle.containsKey("areaItem")) {
                if (!(Parcelable::class.java.isAssignableFrom(AreasItem::class.java)) && !(Serializable::class.java.isAssignableFrom(
                        AreasItem::class.java
                    ))
                ) throw UnsupportedOperationException(
                    AreasItem::class.java.name + " must implement Parcelable or Serializable or must be an Enum."
                )
                areaItem = bundle["areaItem"] as AreasItem?
            } else areaItem = null

            // Arguments go to the constructor in declaration order: mode, fromCart, page,
            // areaItem.
            return ChooseLocationFragmentArgs(mode, fromCart, page, areaItem)
        }
    }
}
