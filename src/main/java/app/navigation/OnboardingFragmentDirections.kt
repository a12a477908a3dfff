/*
 * Provides the two navigation actions out of onboarding. One goes to the onboarding fragment and
 * carries whether to show the location confirmation dialog; the other goes to language and country
 * selection with no arguments.
 */
package app.navigation

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.dabdoobapp.android.R

class OnboardingFragmentDirections private constructor() {
  private data class GoToOnboardingFragment(
    public val shouldShowLocationConfirmationDialog: Boolean = false
  ) : NavDirections {
    public override val actionId: Int = R.id.goToOnboardingFragment

    /**
     * The flag is always put into a fresh Bundle, so the destination gets an explicit false rather
     * than a missing key when the default is used.
     */
    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putBoolean("shouldShowLocationConfirmationDialog",
            this.shouldShowLocationConfirmationDialog)
        return result
      }
  }

  public companion object {
    public fun goToOnboarding(shouldShowLocationConfirmationDialog: Boolean = false): NavDirections
        = GoToOnboardingFragment(shouldShowLocationConfirmationDialog)

    public fun goToSelectLangAndCountry(): NavDirections =
        ActionOnlyNavDirections(R.id.goToSelectLangAndCountryFragment)
  }
}
