/*
 * Builds the navigation action that leads from onboarding to home, carrying two flags and five
 * optional strings. Callers get it only through the companion factory, which hands back a
 * NavDirections whose action id and argument bundle the navigation controller reads.
 */
package app.onboarding

import android.os.Bundle
import androidx.navigation.NavDirections
import com.dabdoobapp.android.R

/**
 * The private constructor means no instance is ever made; the companion is the only entry point.
 */
class OnBoardingDirections private constructor() {
    private data class ActionOnBoardingToHome(
            val showDrawer: Boolean = false,
            val countryCode: String? = null,
            val areaId: String? = null,
            val productSlug: String? = null,
            val fullAction: String? = null,
            val skuId: String? = null,
            val shouldShowLocationConfirmationDialog: Boolean = false
    ) : NavDirections {
        override val actionId: Int = R.id.action_on_boarding_to_home

        /**
         * A new Bundle is built on each read, with every key equal to its property name. Null
         * strings are still stored, so all seven keys are always present.
         */
        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putBoolean("showDrawer", this.showDrawer)
                result.putString("countryCode", this.countryCode)
                result.putString("areaId", this.areaId)
                result.putString("productSlug", this.productSlug)
                result.putString("fullAction", this.fullAction)
                result.putString("skuId", this.skuId)
                result.putBoolean("shouldShowLocationConfirmationDialog", this.shouldShowLocationConfirmationDialog)
                return result
            }
    }

    companion object {
        /**
         * Every parameter has a default, so a call with no arguments gives both flags false and
         * all five strings null.
         */
        fun actionOnBoardingToHome(
                showDrawer: Boolean = false,
                countryCode: String? = null,
                areaId: String? = null,
                productSlug: String? = null,
                fullAction: String? = null,
                skuId: String? = null,
                shouldShowLocationConfirmationDialog: Boolean = false
        ): NavDirections = ActionOnBoardingToHome(
                showDrawer,
                countryCode,
                areaId,
                productSlug,
                fullAction,
                skuId,
                shouldShowLocationConfirmationDialog
        )
    }
}
