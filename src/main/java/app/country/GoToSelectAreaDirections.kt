/*
 * Packs the arguments for the go_to_select_area navigation action into a NavDirections object.
 * Callers use create, whose defaults leave only isSelectArea true, and get back a private data
 * class that holds all ten values; the navigation component then reads actionId and arguments. The
 * Bundle is rebuilt each time arguments is read. Each object-typed value is stored as Parcelable
 * or Serializable, depending on which one its declared class implements, checked at runtime.
 */
package app.country

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.dabdoobapp.android.R
import com.lanrevan.dabdoob.core.entity.Country
import com.lanrevan.dabdoob.core.event.Page
import com.lanrevan.dabdoob.presenter.ui.address.chooselocation.ChooseLocationFragment
import java.io.Serializable

class GoToSelectAreaDirections {
  private data class GoToSelectArea(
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
    override val actionId: Int = R.id.go_to_select_area

    /**
     * The type checks use declared classes, not the values, so every call takes the same branch.
     * If a class implements neither interface, reading arguments throws
     * UnsupportedOperationException, while create itself still succeeds. Kotlin enums extend
     * java.lang.Enum, which is Serializable, so an enum type takes the Serializable branch.
     */
    override val arguments: Bundle get() {
      val result = Bundle()
      if (Parcelable::class.java.isAssignableFrom(Country::class.java)) {
        result.putParcelable("country", this.country as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(Country::class.java)) {
        result.putSerializable("country", this.country as Serializable)
      } else {
        throw UnsupportedOperationException(Country::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }

      if (Parcelable::class.java.isAssignableFrom(Page::class.java)) {
        result.putParcelable("page", this.page as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(Page::class.java)) {
        result.putSerializable("page", this.page as Serializable)
      } else {
        throw UnsupportedOperationException(Page::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }

      // formEntity is typed Page?, so it is checked against Page and cast as nullable, and a null
      // formEntity is still stored under its key as null rather than left out.
      if (Parcelable::class.java.isAssignableFrom(Page::class.java)) {
        result.putParcelable("formEntity", this.formEntity as Parcelable?)
      } else if (Serializable::class.java.isAssignableFrom(Page::class.java)) {
        result.putSerializable("formEntity", this.formEntity as Serializable?)
      } else {
        throw UnsupportedOperationException(Page::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }

      result.putString("fromPageSlug", this.fromPageSlug)
      result.putBoolean("isFromIntro", this.isFromIntro)
      result.putBoolean("isBack", this.isBack)
      result.putBoolean("isSelectArea", this.isSelectArea)
      // Bundle keys have no order, so writing mode after the booleans does not change what the
      // destination reads.
      if (Parcelable::class.java.isAssignableFrom(ChooseLocationFragment.Companion.Mode::class.java)) {
        result.putParcelable("mode", this.mode as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(ChooseLocationFragment.Companion.Mode::class.java)) {
        result.putSerializable("mode", this.mode as Serializable)
      } else {
        throw UnsupportedOperationException(ChooseLocationFragment.Companion.Mode::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }

      result.putBoolean("isFromCart", this.isFromCart)
      result.putBoolean("isFromAddress", this.isFromAddress)
      return result
    }
  }

  companion object {
    fun create(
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
    ): NavDirections = GoToSelectArea(country, page, formEntity, fromPageSlug, mode, isFromIntro,
        isBack, isSelectArea, isFromCart, isFromAddress)
  }
}
