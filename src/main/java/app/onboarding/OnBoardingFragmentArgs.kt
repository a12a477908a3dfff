/*
 * Turns the onboarding screen's argument bundle into a typed object holding one flag, via
 * fromBundle.
 */
package app.onboarding

import android.os.Bundle
import androidx.navigation.NavArgs

data class OnBoardingFragmentArgs(
        val shouldShowLocationConfirmationDialog: Boolean = false
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): OnBoardingFragmentArgs {
            // The class loader is set on the bundle before any value is read from it.
            bundle.classLoader = OnBoardingFragmentArgs::class.java.classLoader
            val __shouldShowLocationConfirmationDialog : Boolean
            // A missing key falls back to false, matching the constructor default, so an empty
            // bundle gives shouldShowLocationConfirmationDialog false.
            if (bundle.containsKey("shouldShowLocationConfirmationDialog")) {
                __shouldShowLocationConfirmationDialog = bundle.getBoolean("shouldShowLocationConfirmationDialog")
            } else {
                __shouldShowLocationConfirmationDialog = false
            }
            return OnBoardingFragmentArgs(__shouldShowLocationConfirmationDialog)
        }
    }
}
