package app.location.args

import androidx.navigation.NavDirections
import app.navigation.OnboardingFragmentDirections
import app.onboarding.OnBoardingDirections

/** Where the area screen leads once an area is chosen: onboarding on a first run, else home. */
object AreaSelectionDirections {

    fun actionAfterIntro(): NavDirections = OnboardingFragmentDirections.goToOnboarding()

    fun actionAfterSelection(areaId: String?, showDrawer: Boolean): NavDirections =
        OnBoardingDirections.actionOnBoardingToHome(showDrawer = showDrawer, areaId = areaId)
}
