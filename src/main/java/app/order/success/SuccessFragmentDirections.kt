/*
 * Builds the NavDirections that leave the success screen. One goes to the home destination with
 * seven optional arguments, and one goes to the orders list with none. The class cannot be
 * instantiated, so callers use the companion's action and actionMyOrders.
 */
package app.order.success

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.dabdoobapp.android.R

class SuccessFragmentDirections private constructor() {
    private data class ActionSuccessToHome(
        val showDrawer: Boolean = false,
        val countryCode: String? = null,
        val areaId: String? = null,
        val productSlug: String? = null,
        val fullAction: String? = null,
        val skuId: String? = null,
        val shouldShowLocationConfirmationDialog: Boolean = false
    ) : NavDirections {
        /**
         * arguments is a getter, so each read builds a fresh Bundle with all seven keys. Null
         * strings are still written, so the receiver sees the key present with a null value.
         */
        override val actionId: Int = R.id.action_success_to_Home

        override val arguments: Bundle
            get() {
                val bundle = Bundle()
                bundle.putBoolean("showDrawer", showDrawer)
                bundle.putString("countryCode", countryCode)
                bundle.putString("areaId", areaId)
                bundle.putString("productSlug", productSlug)
                bundle.putString("fullAction", fullAction)
                bundle.putString("skuId", skuId)
                bundle.putBoolean(
                    "shouldShowLocationConfirmationDialog",
                    shouldShowLocationConfirmationDialog
                )
                return bundle
            }
    }

    companion object {
        /**
         * Every parameter defaults to false or null, so action() with no arguments is the plain
         * jump home that SuccessView uses.
         */
        fun action(
            showDrawer: Boolean = false,
            countryCode: String? = null,
            areaId: String? = null,
            productSlug: String? = null,
            fullAction: String? = null,
            skuId: String? = null,
            shouldShowLocationConfirmationDialog: Boolean = false
        ): NavDirections {
            return ActionSuccessToHome(
                showDrawer,
                countryCode,
                areaId,
                productSlug,
                fullAction,
                skuId,
                shouldShowLocationConfirmationDialog
            )
        }

        fun actionMyOrders(): NavDirections {
            // ActionOnlyNavDirections carries only the action id and an empty argument Bundle.
            return ActionOnlyNavDirections(R.id.action_success_to_my_orders)
        }
    }
}
