/*
 * Carries the login and register screen's arguments into and out of a Bundle for navigation.
 * toBundle writes each value under a fixed key and fromBundle reads the same keys back, so the two
 * must stay in step. isGuest is stored under the key isGeust, and popBackAfterLogin is stored
 * under testerIsSad.
 */
package app.navigation2

import android.os.Bundle
import android.os.Parcelable
import com.lanrevan.dabdoob.core.event.Page
import java.io.Serializable
import androidx.navigation.NavArgs

/**
 * isGuest and page are required. The other three flags default to false here, and fromBundle also
 * reads them as false when their keys are absent.
 */
data class LoginRegisterFragmentArgs(
    val isGuest: Boolean,
    val page: Page,
    val goToGiftCard: Boolean= false,
    val isOpenedFromNotificationCenter: Boolean=false,
    val popBackAfterLogin: Boolean =false,
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putBoolean("isGeust", this.isGuest)
        result.putBoolean("goToGiftCard", this.goToGiftCard)
        // Page is written as a Parcelable if it implements that, and otherwise as a Serializable.
        // A type implementing neither makes this throw UnsupportedOperationException, and the
        // later keys are never written.
        if (Parcelable::class.java.isAssignableFrom(Page::class.java)) {
            result.putParcelable("page", this.page as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Page::class.java)) {
            result.putSerializable("page", this.page as Serializable)
        } else {
            throw UnsupportedOperationException(Page::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        result.putBoolean("isOpenedFromNotificationCenter", this.isOpenedFromNotificationCenter)
        result.putBoolean("testerIsSad", this.popBackAfterLogin)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): LoginRegisterFragmentArgs {
            // Setting the class loader lets the bundle unmarshal a Parcelable Page from this app's
            // classes.
            bundle.setClassLoader(LoginRegisterFragmentArgs::class.java.classLoader)
            val __isGeust : Boolean
            // A missing isGeust key throws instead of defaulting, because isGuest has no fallback
            // value.
            if (bundle.containsKey("isGeust")) {
                __isGeust = bundle.getBoolean("isGeust")
            } else {
                throw IllegalArgumentException("Required argument \"isGeust\" is missing and does not have an android:defaultValue")
            }

            val goToGiftCard = if (bundle.containsKey("goToGiftCard"))
                bundle.getBoolean("goToGiftCard")
            else
                false

            val __page : Page?
            if (bundle.containsKey("page")) {
                if (Parcelable::class.java.isAssignableFrom(Page::class.java) ||
                    Serializable::class.java.isAssignableFrom(Page::class.java)) {
                    // A page key that is present but holds null is rejected here, because the page
                    // property cannot be null. A non-null value of another type fails the cast
                    // with ClassCastException.
                    __page = bundle.get("page") as Page?
                    if (__page == null) {
                        throw IllegalArgumentException("Argument \"page\" is marked as non-null but was passed a null value.")
                    }
                } else {
                    throw UnsupportedOperationException(Page::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"page\" is missing and does not have an android:defaultValue")
            }

            val isOpenedFromNotificationCenter = if (bundle.containsKey("isOpenedFromNotificationCenter"))
                bundle.getBoolean("isOpenedFromNotificationCenter")
            else
                false

            val testerIsSad = if (bundle.containsKey("testerIsSad"))
                bundle.getBoolean("testerIsSad")
            else
                false

            // testerIsSad is passed in the fifth position, so it fills popBackAfterLogin.
            return LoginRegisterFragmentArgs(__isGeust, __page, goToGiftCard, isOpenedFromNotificationCenter,testerIsSad)
        }
    }
}
