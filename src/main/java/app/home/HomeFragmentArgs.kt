/*
 * Carries the home screen's navigation arguments and converts them to and from a Bundle. toBundle
 * writes every property under its own name, and fromBundle reads the same keys back, so the key
 * strings in both methods must stay identical.
 */
package app.home

import android.os.Bundle
import androidx.navigation.NavArgs

data class HomeFragmentArgs(
    val showDrawer: Boolean = false,
    val countryCode: String? = null,
    val areaId: String? = null,
    val productSlug: String? = null,
    val fullAction: String? = null,
    val skuId: String? = null,
    val shouldShowLocationConfirmationDialog: Boolean = false
) : NavArgs {
    /**
     * Null strings are still written, so the key is present with a null value, and reading it back
     * gives null, the same as the default.
     */
    fun toBundle(): Bundle {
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

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): HomeFragmentArgs {
            // Sets the class loader before any value is read, because the Bundle uses it when
            // unparcelling its contents.
            bundle.classLoader = HomeFragmentArgs::class.java.classLoader
            // Each value is used only when its key exists; otherwise the constructor default
            // applies. For example, a bundle holding only showDrawer=true yields all strings null
            // and the dialog flag false.
            return HomeFragmentArgs(
                if (bundle.containsKey("showDrawer")) bundle.getBoolean("showDrawer") else false,
                if (bundle.containsKey("countryCode")) bundle.getString("countryCode") else null,
                if (bundle.containsKey("areaId")) bundle.getString("areaId") else null,
                if (bundle.containsKey("productSlug")) bundle.getString("productSlug") else null,
                if (bundle.containsKey("fullAction")) bundle.getString("fullAction") else null,
                if (bundle.containsKey("skuId")) bundle.getString("skuId") else null,
                if (bundle.containsKey("shouldShowLocationConfirmationDialog")) bundle.getBoolean(
                    "shouldShowLocationConfirmationDialog"
                ) else false
            )
        }
    }
}
