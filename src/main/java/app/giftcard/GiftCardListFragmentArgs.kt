/*
 * Rebuilds the gift card list screen's arguments from a Bundle, using the constructor's defaults,
 * false and null, for any key that is missing. The class loader is set first so the Bundle
 * resolves its contents with this app's classes.
 */
package app.giftcard

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.navigation.NavArgs

data class GiftCardListFragmentArgs(
    val isMyCard: Boolean = false,
    val prouctDetail: String? = null,
) : NavArgs {
    companion object {
        @JvmStatic
        @SuppressLint("Range")
        fun fromBundle(bundle: Bundle): GiftCardListFragmentArgs {
            bundle.classLoader = GiftCardListFragmentArgs::class.java.classLoader
            val __isMyCard : Boolean
            if (bundle.containsKey("isMyCard")) {
                __isMyCard = bundle.getBoolean("isMyCard")
            } else {
                __isMyCard = false
            }
            val __prouctDetail : String?
            if (bundle.containsKey("prouctDetail")) {
                __prouctDetail = bundle.getString("prouctDetail",)
            } else {
                __prouctDetail = null
            }
            return GiftCardListFragmentArgs(__isMyCard,__prouctDetail)
        }

    }
}
